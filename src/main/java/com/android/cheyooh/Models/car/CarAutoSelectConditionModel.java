package com.android.cheyooh.Models.car;

import java.io.Serializable;

/**
 * One car-selection filter: a price range, a body class or a country, with its id and name.
 */
public class CarAutoSelectConditionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int type;

    /**
     * No setters exist, so after construction the fields change only through deserialization.
     */
    public CarAutoSelectConditionModel(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
