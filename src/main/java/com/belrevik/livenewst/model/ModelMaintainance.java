/*
 * Holds one maintenance entry of a vehicle: the device and entry names, the expiry type and date,
 * an image string, a remark and the vehicle's type, model, company and capacity. Every value is a
 * string kept as set, with no date parsing or other checking.
 */
package com.belrevik.livenewst.model;

/** One maintenance entry of a vehicle. */
public class ModelMaintainance {

    private String deviceName;
    private String exp_type;
    /**
     * expiryDate is text; no format is imposed here, so comparing dates needs parsing by the
     * reader.
     */
    private String expiryDate;
    private String image;
    private String maintainanceId;
    private String name;
    private String remark;
    /**
     * The v-prefixed fields use accessor names like getvCompany, with a lower-case v right after
     * get or set.
     */
    private String vCapacity;
    private String vCompany;
    private String vModel;
    private String vType;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getExp_type() {
        return exp_type;
    }

    public void setExp_type(String exp_type) {
        this.exp_type = exp_type;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMaintainanceId(String maintainanceId) {
        this.maintainanceId = maintainanceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setvCapacity(String vCapacity) {
        this.vCapacity = vCapacity;
    }

    public String getvCompany() {
        return vCompany;
    }

    public void setvCompany(String vCompany) {
        this.vCompany = vCompany;
    }

    public String getvModel() {
        return vModel;
    }

    public void setvModel(String vModel) {
        this.vModel = vModel;
    }

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }
}
