/*
 * Immutable pair of two values of any types, with value-based equals and hashCode so pairs can
 * serve as map keys or set members.
 */
package com.android.cheyooh.Models.car;

public class TwoValue<F, S> {

    public final F first;
    public final S second;

    public TwoValue(F a, S b) { //有参构造函数
        this.first = a;
        this.second = b;
    }

    public static <A, B> TwoValue<A, B> create(A a, B b){

        return new TwoValue<A, B>(a, b);
    }

    /**
     * Two nulls count as equal, and equals is never called on a null a.
     */
    private boolean safeEqual(Object a, Object b) {

        return (a == b) || (a != null && a.equals(b));   //传入的参数相同的话，直接返回，如果不相同的话，判断是否a = b,相同则返回
    }

    public boolean equals(Object o) {
        if (o instanceof TwoValue) {
            TwoValue it = (TwoValue) o;

            return
                    safeEqual(it.first, first)
                            &&
                            safeEqual(it.second, second);
        }
        return false;
    }

    /**
     * XOR of the element hashes, with null counting as 0, so equal pairs get equal hashes; swapped
     * pairs such as (1, 2) and (2, 1) also share a hash.
     */
    public int hashCode() {
        return (
                (first == null ? 0 : first.hashCode())
                        ^
                        (second == null ? 0 : second.hashCode())
        );
    }
}
