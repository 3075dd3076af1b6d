package com.norvefen.tools.wt.hl620;

import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.WDecimal;

/**
 * A weight and body composition record parsed from the scale data.
 *
 */
public class WTRecord {

    //Constants
    public static final int MALE = 0x01;
    public static final int FEMALE = 0x00;
    private static final String errorMessage = "";
    public static int skipZeroFlag = 0;

    private int iUser;
    private int iGender;
    private int iAge;
    private int iHeightCM;
    private float fWeightKG;
    private float fBodyFat;
    private int iBMR;
    private float fMR;
    private float fMuscleRatio;
    private float fBoneWeight;


    public static WTRecord calculateWTRecord(byte[] data) throws DataFormatException {

        WTRecord wtrec = null;

        //check if data has length of 17
        int t_flag = skipZeroFlag;
        try {
            if (data.length != 17) {
                throw new DataFormatException(errorMessage);
            }
        } catch (DataFormatException e) {
            throw e;
        }

        wtrec = new com.norvefen.tools.wt.hl620.WTRecord();
        double dCalcBuffer = 0;

        //userID
        int t_user = (data[1] & 0xFF) + 1;
        //need to +1 to get the actual user

        wtrec.setUser(t_user);

        //sex of user
        int t_gender = (data[2] & 0xFF);
        wtrec.setGender(t_gender);

        //age of user
        int t_age = (data[3] & 0xFF);
        wtrec.setAge(t_age);

        //height of user
        int t_height = (data[4] & 0xFF);
        if (t_height == 255) {wtrec.setHeightCM(0);
            if (t_flag != 0) BTCommands.skipCounter++;}
        else wtrec.setHeightCM(t_height);

        //Weight in kg
        int weight = 256 * (data[6] & 0xFF) + (data[7] & 0xFF);
        dCalcBuffer = WDecimal.divide(weight, 10.0, 1);
        wtrec.setWeightKG((float)dCalcBuffer);

        //BodyFat; 0xFFFF means no value unless the flag is set
        if ((data[8] & 0xFF) == 255 && (data[9] & 0xFF) == 255 && t_flag == 0) {wtrec.setBodyFat(0.0f);}
        else {
            int t_fat = 256 * (data[8] & 0xFF) + (data[9] & 0xFF);

            dCalcBuffer = WDecimal.divide(t_fat, 10.0, 1);
            wtrec.setBodyFat((float)dCalcBuffer);
        }

        //BMR Raw
        if((data[10] & 0xFF) == 255 && (data[11] & 0xFF) == 255 && t_flag == 0){wtrec.setBMR(0);}
        else{int t_bmr = 256 * (data[10] & 0xFF) + (data[11] & 0xFF);
            wtrec.setBMR(t_bmr);}
        //Metabolic rate
        if ((data[12] & 0xFF) == 255 && (data[13] & 0xFF) == 255 && t_flag == 0) {wtrec.setMR(0);}
        else {
            int t_mr = 256 * (data[12] & 0xFF) + (data[13] & 0xFF);

            dCalcBuffer = WDecimal.divide(t_mr, 10.0, 1);
            wtrec.setMR((float)dCalcBuffer);
        }
        //Muscle ratio
        if ((data[14] & 0xFF) == 255 && (data[15] & 0xFF) == 255 && t_flag == 0) {wtrec.setMuscleRatio(0);}
        else {
            int t_mr = 256 * (data[14] & 0xFF) + (data[15] & 0xFF);

            dCalcBuffer = WDecimal.divide(t_mr, 10.0, 1);
            wtrec.setMuscleRatio((float)dCalcBuffer);
        }

        //Bone weight
        if ((data[16] & 0xFF) == 255 && t_flag == 0) {wtrec.setBoneWeight(0);}
        else {
            int t_bfr = (data[16] & 0xFF);

            dCalcBuffer = WDecimal.divide(t_bfr, 10.0, 1);
            wtrec.setBoneWeight((float)dCalcBuffer);
        }

        return wtrec;
    }

    //The following are getters of WTRecord

    /** @return The age of the user */
    public int getAge() {
        return iAge;
    }  //Age

    /** @return Body Mass Index of the user */
    public float getBMI() {
        float fBMIBuffer=0;
        if (getHeightCM()>0 && getWeightKG()>0)
            fBMIBuffer = (float) WDecimal.divide(getWeightKG(), WDecimal.divide(getHeightCM(), 100.0, 2) * WDecimal.divide(getHeightCM(), 100.0, 2), 2);
        else
            fBMIBuffer=0;
        return fBMIBuffer;
    }

    /** @return Basal Metabolic Rate of the user */
    public int getBMR() {
        return iBMR;
    }  //BMR

    /** @return  Body Fat */
    public float getBodyFat() {
        return fBodyFat;
    }   //Body fat

    /** @return  Bone Weight */
    public float getBoneWeight() {
        return fBoneWeight;
    } //Bone weight

    /** @return  Gender */
    public int getGender() {
        return iGender;
    } //Gender

    /** @return Height in cm */
    public int getHeightCM() {
        return iHeightCM;
    }  //Height CM

    /** @return Height in Inch */
    public float getHeightInch() {
        return (float) WDecimal.divide(iHeightCM, 2.54, 2);
    }  //Height Inch

    /** @return  Metabolic rate of the user */
    public float getMR() {
        return fMR;
    }   //Metabolic Rate

    /** @return  Muscle Ratio */
    public float getMuscleRatio() {
        return fMuscleRatio;
    } //Muscle ratio

    /** @return  User ID */
    public int getUser() {
        return iUser;
    } //User

    /** @return Weight in kg */
    public float getWeightKG() {
        return fWeightKG;
    } //Weight KG

    /** @return Weight in LBS */
    public float getWeightLBS() {
        return (float) WDecimal.divide(fWeightKG, 0.454, 2);
    }  //Weight LBS


    //The following are setters of WTRecord

    /**
     * @param iAge to set Age of the user
     */
    public void setAge(int iAge) {
        this.iAge = iAge;
    } //Age

    /**
     * @param iBMR to set BMR of the user
     */
    public void setBMR(int iBMR) {
        this.iBMR = iBMR;
    } //BMR

    /**
     * @param bodyFat to set Body Fat
     */
    public void setBodyFat(float bodyFat) {
        this.fBodyFat = bodyFat;
    } //Body fat

    /**
     * @param boneWeight  to set Bone Weight
     */
    public void setBoneWeight(float boneWeight) {
        this.fBoneWeight = boneWeight;
    } //Bone weight

    /**
     * @param gender to set Gender(MALE, FEMALE)
     */

    public void setGender(int gender) {
        this.iGender = gender;
    } //Gender

    /**
     * @param heightCM to set Height in CM
     */
    public void setHeightCM(int heightCM) {
        if (heightCM != 255) {
            this.iHeightCM = heightCM;
        }

    } //Height CM

    /**
     * @param heightInch to set Height in Inch
     */
    public void setHeightInch(float heightInch) {
        this.iHeightCM = (int) (heightInch * 2.54);
    } //Height Inch

    /**
     * @param mr to set Metabolic Rate of the user
     */
    public void setMR(float mr) {
        this.fMR = mr;
    } //Metabolic rate

    /**
     * @param muscleRatio to set Muscle Ratio of the user
     */
    public void setMuscleRatio(float muscleRatio) {
        this.fMuscleRatio = muscleRatio;
       }  //Muscle ratio

    /**
     * @param user to set User
     */
    public void setUser(int user) {
        this.iUser = user;
    } //User

    /**
     * @param weightKG to set Weight in KG
     */
    public void setWeightKG(float weightKG) {
        this.fWeightKG = weightKG;
    }  //Weight KG

    /**
     * @param weightLBS to set Weight in LBS
     */
    public void setWeightLBS(float weightLBS) {
        this.fWeightKG = (float) (weightLBS * 0.454);
    }//Weight Lbs

}
