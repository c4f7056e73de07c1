/*
 * Holds per-region input rules for four fields: RN, VFN, VIN and owner. A length string is empty
 * for no rule, "all" for any length up to MAX_LENGTH, or a decimal count that demands exactly that
 * many characters. Setting a length through its setter also rebuilds that field's input hint. The
 * validate methods write an error hint only when they reject a value.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;

public class CityRule implements Serializable{
    /**
     * Upper bound for "all" fields and for the owner name, counted in UTF-16 chars of the
     * untrimmed value.
     */
    private static final int MAX_LENGTH = 50;
    private static final String RN = "登记证书编号";
    private static final String VFN = "车架号";
    private static final String VIN = "发动机号";
    private static final String OWNER = "车主姓名";
    private static final String PLEASE_INPUT = "请输入";
    private static final String AFTER = "后";
    private static final String POSITION = "位";
    private static final String ALL = "all";
    private static final String PLEASE_INPUT_ALL = "请输入全部";
    private static final String EXCEED_LENGTH = "超出长度限制";
    private static final String YOU_INPUT = "您输入的";

    private static final long serialVersionUID = 6090299975536508728L;
    
    private String cityCode;
    private String name ;
    private String py ;
    private String short_name ;
    
    private String rnLen;
    
    private String vfnLen;
    
    private String vinLen;
    
    private String ownerLen;
    /************************ rule ***********************/
    private String vinInputHint = PLEASE_INPUT + VIN;
    private String vfnInputHint = PLEASE_INPUT + VFN;
    private String rnInputHint = PLEASE_INPUT + RN;
    private String ownerInputHint = PLEASE_INPUT + OWNER;
    
    private String vinErrorHint;
    private String vfnErrorHint;
    private String rnErrorHint;
    private String ownerErrorHint;

    private int belongTo;
    public static final int TYPE_PROVINCE = 0;
    public static final int TYPE_CITY = 1;
    /**
     * The default is overwritten by the only constructor.
     */
    private int type = TYPE_PROVINCE;

    public CityRule(int type) {
        this.type = type;
    }

    /**
     * Matches "all" exactly and case-sensitively; a null len throws NullPointerException.
     */
    private boolean isUseMaxLength(String len){
        return len.equals(ALL);
    }
    
    private void setOwnerInputHint(String value) {
        // The owner hint depends only on whether a length is set; the length itself never appears
        // in it.
        ownerInputHint = (isEmpty(value)) ? "" : PLEASE_INPUT + OWNER;
    }
    
    private void setRnInputHint(String value) {
        // For example, "8" gives PLEASE_INPUT + AFTER + "8" + POSITION + RN, "all" gives
        // PLEASE_INPUT_ALL + RN, and null or blank gives "". The VFN and VIN setters below follow
        // the same pattern.
        rnInputHint = (isEmpty(value)) ? "" : isUseMaxLength(value)? PLEASE_INPUT_ALL + RN : PLEASE_INPUT + AFTER + value + POSITION + RN;
    }

    private void setVfnInputHint(String value) {
        vfnInputHint = (isEmpty(value)) ? "" : isUseMaxLength(value)? PLEASE_INPUT_ALL + VFN : PLEASE_INPUT + AFTER + value + POSITION + VFN;
    }

    private void setVinInputHint(String value) {
        vinInputHint = (isEmpty(value)) ? "" : isUseMaxLength(value)? PLEASE_INPUT_ALL + VIN : PLEASE_INPUT + AFTER + value + POSITION + VIN;
    }

    /**
     * Copies this object's four length strings into the given rule through its setters, so that
     * rule's input hints are rebuilt too. Names, codes and error hints stay as they were, and a
     * null argument is ignored.
     */
    public void cloneRules(CityRule cityRule){
        if(null != cityRule){
            cityRule.setVinLen(vinLen);
            cityRule.setVfnLen(vfnLen);
            cityRule.setRnLen(rnLen);
            cityRule.setOwnerLen(ownerLen);
        }
    }
    
    public int getBelongTo() {
        return belongTo;
    }
    
    public String getCityCode() {
        return cityCode;
    }
    
    public String getName() {
        return name;
    }

    public String getOwnerErrorHint() {
        return ownerErrorHint;
    }

    public String getOwnerInputHint() {
        return ownerInputHint;
    }

    public String getPy() {
        return py;
    }
    
    public String getRnErrorHint() {
        return rnErrorHint;
    }

    public String getRnInputHint() {
        return rnInputHint;
    }

    public String getShort_name() {
        return short_name;
    }

    public int getType() {
        return type;
    }

    public String getVfnErrorHint() {
        return vfnErrorHint;
    }

    public String getVfnInputHint() {
        return vfnInputHint;
    }
    
    public String getVinErrorHint() {
        return vinErrorHint;
    }
    
    public String getVinInputHint() {
        return vinInputHint;
    }
    
    /**
     * The has*Rule checks are true only when the matching length string is non-blank.
     */
    public boolean hasOwnerRule(){
        return !isEmpty(ownerLen);
    }
    
    public boolean hasRnRule(){
        return !isEmpty(rnLen);
    }
    public boolean hasVfnRule(){
        return !isEmpty(vfnLen);
    }
    
    public boolean hasVinRule(){
        return !isEmpty(vinLen);
    }
    /**
     * Whitespace-only text counts as empty, but the validators still measure the untrimmed length.
     */
    public boolean isEmpty(String value) {
        return value == null || value.trim().equals("");
    }

    public void setBelongTo(int belongTo) {
        this.belongTo = belongTo;
    }
    public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
    public void setName(String name) {
		this.name = name;
	}

    public void setOwnerLen(String ownerLen) {
        this.ownerLen = ownerLen;
        setOwnerInputHint(ownerLen);
    }
    public void setPy(String py) {
        this.py = py;
    }

    public void setRnLen(String rnLen) {
        this.rnLen = rnLen;
        setRnInputHint(rnLen);
    }
    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setVfnLen(String vfnLen) {
        this.vfnLen = vfnLen;
        setVfnInputHint(vfnLen);
    }

    public void setVinLen(String vinLen) {
        this.vinLen = vinLen;
        setVinInputHint(vinLen);
    }
    
    /**
     * Does not consult ownerLen: any non-blank value of at most 50 characters passes.
     */
    public boolean validateOwner(String value){
        boolean result = true;

        if(isEmpty(value)){
            ownerErrorHint =  PLEASE_INPUT + OWNER;
            result = false;
        }else{
            if(value.length() > MAX_LENGTH){
                ownerErrorHint =  YOU_INPUT + OWNER + EXCEED_LENGTH;
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Expects rnLen to be "all" or a decimal number. A null rnLen throws in isUseMaxLength, and
     * other text throws NumberFormatException in Integer.valueOf. On success, rnErrorHint keeps
     * whatever an earlier failure left.
     */
    public boolean validateRn(String value){
        boolean result = true;

        if(isEmpty(value)){
            rnErrorHint =  PLEASE_INPUT + RN;
            result = false;
        }else{
            if(isUseMaxLength(rnLen)){
                if(value.length() > MAX_LENGTH){
                    rnErrorHint =  YOU_INPUT + RN + EXCEED_LENGTH;
                    result = false;
                }
            }else{
                // The length must match exactly: with rnLen "8", a value of 7 or 9 characters
                // fails.
                if(value.length() != Integer.valueOf(rnLen)){
                    rnErrorHint = PLEASE_INPUT + AFTER + rnLen + POSITION + RN;
                    result = false;
                }
            }
        }
        return result;
    }
    
    /**
     * Same checks and preconditions as validateRn, using vfnLen and vfnErrorHint.
     */
    public boolean validateVfn(String value){
        boolean result = true;

        if(isEmpty(value)){
            vfnErrorHint = PLEASE_INPUT + VFN;
            result = false;
        }else{
            if(isUseMaxLength(vfnLen)){
                if(value.length() > MAX_LENGTH){
                    vfnErrorHint =  YOU_INPUT + VFN + EXCEED_LENGTH;
                    result = false;
                }
            }else{
                if(value.length() != Integer.valueOf(vfnLen)){
                    vfnErrorHint = PLEASE_INPUT + AFTER + vfnLen + POSITION + VFN;
                    result = false;
                }
            }
        }
        return result;
    }

    public boolean validateVin(String value){
        boolean result = true;

        if(isEmpty(value)){
            vinErrorHint =  PLEASE_INPUT + VIN;
            result = false;
        }else{
            // Only this field also sets a lower bound under "all": lengths from 6 to 50 pass, so
            // "12345" fails with the six-or-more hint.
            if(isUseMaxLength(vinLen)){
                if(value.length() > MAX_LENGTH){
                    vinErrorHint =  YOU_INPUT + VIN + EXCEED_LENGTH;
                    result = false;
                }else if (value.length() < 6) {
                    vinErrorHint =  "请输入6位以上" + VIN;
                    result = false;
                }
            }else{
                // For example, with vinLen "6", "123456" passes and "1234567" fails with the "last
                // 6 positions" hint.
                if(value.length() != Integer.valueOf(vinLen)){
                    vinErrorHint = PLEASE_INPUT + AFTER + vinLen + POSITION + VIN;
                    result = false;
                }
            }
        }
        return result;
    }
}
