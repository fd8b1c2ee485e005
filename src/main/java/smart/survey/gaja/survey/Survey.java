package smart.survey.gaja.survey;

import java.io.Serializable;
import java.util.ArrayList;

import smart.survey.gaja.attachment.Attachment;
import smart.survey.gaja.needs.Need;

public class Survey implements Serializable {

    String position;
    String id;
    String aadharNo;
    String ration;
    String name;
    String profileImage;
    String geoTag;
    String contact;
    String whatsapp;
    String email;
    String address;
    String femaleAdults;
    String femaleChildren;
    String maleAdults;
    String maleChildren;
    String accountNumber;
    String IFSCCode;
    String kisanCredit;
    String HeadOfTheFamily;
    String rationCardFront;
    String rationCardBack;
    String bankCopy;
    ArrayList<Need> needs;
    ArrayList<Attachment> attachments;

    /**
     * Leaves id and position null. The arguments run headOfTheFamily then kisanCredit, the reverse
     * of the field order. Both are String, so passing them in field order compiles and silently
     * stores each value in the other field.
     */
    public Survey(String aadharNo, String ration, String name, String profileImage,
                  String geoTag, String contact, String whatsapp, String email,
                  String address, String femaleAdults, String femaleChildren,
                  String maleAdults, String maleChildren, String accountNumber,
                  String IFSCCode, String headOfTheFamily, String kisanCredit,
                  String rationCardFront, String rationCardBack, String bankCopy,
                  ArrayList<Need> needs, ArrayList<Attachment> attachments) {
        this.aadharNo = aadharNo;
        this.ration = ration;
        this.name = name;
        this.profileImage = profileImage;
        this.geoTag = geoTag;
        this.contact = contact;
        this.whatsapp = whatsapp;
        this.email = email;
        this.address = address;
        this.femaleAdults = femaleAdults;
        this.femaleChildren = femaleChildren;
        // Assignment order differs from the parameter list but has no effect. Each field is
        // written exactly once, and nothing reads another field during construction.
        this.kisanCredit = kisanCredit;
        this.maleAdults = maleAdults;
        this.maleChildren = maleChildren;
        this.accountNumber = accountNumber;
        this.IFSCCode = IFSCCode;
        this.HeadOfTheFamily = headOfTheFamily;
        this.rationCardFront = rationCardFront;
        this.rationCardBack = rationCardBack;
        this.bankCopy = bankCopy;
        // Stores the caller's list itself, not a copy, so later additions or removals through
        // either reference are seen by both. A null argument stays null and is not replaced by an
        // empty list.
        this.needs = needs;
        this.attachments = attachments;
    }

    /**
     * The same as the first constructor except that id is taken as the leading argument. A call
     * with twenty-three arguments resolves here and one with twenty-two resolves to the other.
     * Position is still left null here. The headOfTheFamily and kisanCredit order trap applies in
     * the same way.
     */
    public Survey(String id,String aadharNo, String ration, String name, String profileImage,
                  String geoTag, String contact, String whatsapp, String email,
                  String address, String femaleAdults, String femaleChildren,
                  String maleAdults, String maleChildren, String accountNumber,
                  String IFSCCode, String headOfTheFamily,String kisanCredit,
                  String rationCardFront, String rationCardBack, String bankCopy,
                  ArrayList<Need> needs, ArrayList<Attachment> attachments) {
        this.id = id;
        this.aadharNo = aadharNo;
        this.ration = ration;
        this.name = name;
        this.profileImage = profileImage;
        this.geoTag = geoTag;
        this.contact = contact;
        this.whatsapp = whatsapp;
        this.email = email;
        this.address = address;
        this.femaleAdults = femaleAdults;
        this.femaleChildren = femaleChildren;
        this.maleAdults = maleAdults;
        this.maleChildren = maleChildren;
        this.accountNumber = accountNumber;
        this.IFSCCode = IFSCCode;
        this.kisanCredit = kisanCredit;
        this.HeadOfTheFamily = headOfTheFamily;
        this.rationCardFront = rationCardFront;
        this.rationCardBack = rationCardBack;
        this.bankCopy = bankCopy;
        // Shares the passed lists by reference, as the first constructor does. Serializing this
        // object also writes every element of both lists, so any Need or Attachment that is not
        // serializable will make serialization throw NotSerializableException.
        this.needs = needs;
        this.attachments = attachments;
    }

    /**
     * Neither constructor sets position, so this returns null until setPosition has been called on
     * this instance.
     */
    public String getPosition() {
        return position;
    }


    /**
     * The accessors below only read or replace a single field. None of them validates, trims or
     * parses input, so empty strings and nulls pass straight through to callers.
     */
    public String getAadharNo() {
        return aadharNo;
    }

    public String getKisanCredit() {
        return kisanCredit;
    }

    public void setKisanCredit(String kisanCredit) {
        this.kisanCredit = kisanCredit;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public String getRation() {
        return ration;
    }

    public void setRation(String ration) {
        this.ration = ration;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRationCardFront() {
        return rationCardFront;
    }

    public void setRationCardFront(String rationCardFront) {
        this.rationCardFront = rationCardFront;
    }

    public String getRationCardBack() {
        return rationCardBack;
    }

    public void setRationCardBack(String rationCardBack) {
        this.rationCardBack = rationCardBack;
    }

    public String getBankCopy() {
        return bankCopy;
    }

    public void setBankCopy(String bankCopy) {
        this.bankCopy = bankCopy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGeoTag() {
        return geoTag;
    }

    public void setGeoTag(String geoTag) {
        this.geoTag = geoTag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The household counts are kept as text, so a value such as "3" is never checked to be
     * numeric. Any caller doing arithmetic must parse it and handle failure itself.
     */
    public String getFemaleAdults() {
        return femaleAdults;
    }

    public void setFemaleAdults(String femaleAdults) {
        this.femaleAdults = femaleAdults;
    }

    public String getFemaleChildren() {
        return femaleChildren;
    }

    public void setFemaleChildren(String femaleChildren) {
        this.femaleChildren = femaleChildren;
    }

    public String getMaleAdults() {
        return maleAdults;
    }

    public void setMaleAdults(String maleAdults) {
        this.maleAdults = maleAdults;
    }

    public String getMaleChildren() {
        return maleChildren;
    }

    public void setMaleChildren(String maleChildren) {
        this.maleChildren = maleChildren;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String IFSCCode) {
        this.IFSCCode = IFSCCode;
    }

    /**
     * The field name is capitalised, unlike its neighbours. The accessor name follows the getter
     * convention rather than the field, so code reading the field by reflection sees
     * HeadOfTheFamily.
     */
    public String getHeadOfTheFamily() {
        return HeadOfTheFamily;
    }

    /**
     * Assigns without this because the parameter differs from the field only in the case of its
     * first letter. Renaming the parameter to match the field exactly would turn this into a
     * self-assignment that leaves the field unchanged.
     */
    public void setHeadOfTheFamily(String headOfTheFamily) {
        HeadOfTheFamily = headOfTheFamily;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this survey directly.
     * The list is whatever was last passed in, which may be null.
     */
    public ArrayList<Need> getNeeds() {
        return needs;
    }

    /**
     * Replaces the reference outright. Earlier holders of the old list keep it, and it no longer
     * affects this survey.
     */
    public void setNeeds(ArrayList<Need> needs) {
        this.needs = needs;
    }

    /**
     * Returns the live attachment list, with the same sharing and null behaviour as getNeeds.
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Returns null for an instance built with the constructor that takes no id, until setId is
     * called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
