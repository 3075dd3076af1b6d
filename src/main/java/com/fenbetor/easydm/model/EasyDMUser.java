/*
 * Carries one user's profile on top of LoginUser: account identity, display details, diabetes type
 * and diagnosis date, body measurements, and a long set of coded survey answers such as nation,
 * blood type, education, occupation, marriage, payment method and household address parts. It has
 * only a no-argument constructor, so every field starts null and is filled through setters,
 * typically one at a time from whatever source builds the user. Many answers come as a value field
 * plus a Code field, and the two are stored independently with no cross-check. All numeric fields
 * are boxed Integer or Long, so null means not yet answered.
 */
package com.fenbetor.easydm.model;

import com.fenbetor.android.model.LoginUser;

import java.util.Date;

/**
 * <pre>
 * 降糖宝用户对象
 * </pre>
 */
public class EasyDMUser extends LoginUser {

    private String openId;
    /**
     * Declared in this subclass as a Long; whatever identity LoginUser keeps is separate from this
     * field.
     */
    private Long id;
    private String nickname;
    private String avatar;
    private String sex;
    /**
     * sex and sexCode are free strings set separately, so a caller updating one must also update
     * the other to keep them consistent.
     */
    private String sexCode;
    /**
     * birthday and diagnoseDate are kept as text and never parsed here, so this class enforces no
     * date format.
     */
    private String birthday;
    /**
     * dmType and dmTypeCode are kept as strings, unlike the coded survey fields below which are
     * Integer.
     */
    private String dmType;
    private String dmTypeCode;
    private String diagnoseDate;
    /**
     * createDate and updateDate are mutable Date objects held by reference, so changing a Date
     * obtained from a getter changes the stored value too.
     */
    private Date createDate;
    private Date updateDate;
    /**
     * Integer rather than boolean, so null, 0, 1 or any other number can be stored; unboxing a
     * null value into an int throws NullPointerException.
     */
    private Integer isTempUser;
    private String name;// 姓名

    /**
     * Boxed so an unanswered measurement stays null instead of defaulting to 0.
     */
    private Integer originHeight;// 调查对象的身高
    private Integer originWeight;// 调查对象的体重信息
    private Integer waist;//腰围单位（厘米）
    private Integer hip;//臀围单位（厘米）
    private Integer idCode;//证件类型代码
    private Integer identity;//身份证号码
    private Integer idNo;//其他证件号码
    private Integer workUnit;//工作单位（应填写标准具体单位名称，如无工作单位应填写详细家庭住址）
    private Integer address;//地址
    private Integer usualCensus;//常用户籍地地址编码
    private Integer usualCensusCode;//常用户籍地地址
    private Integer homeTown;//出生地地址编码
    /**
     * Each code-and-value pair from here down, such as nationCode with nation or bloodCode with
     * blood, is two separate Integer fields; nothing here derives one from the other.
     */
    private Integer nationCode;//民族代码（回答项目选项：1汉族、2蒙古族、3回族、4藏族、5……）
    private Integer nation;//民族（回答项目选项：1汉族、2蒙古族、3回族、4藏族、5……）
    private Integer bloodCode;//血型代码（回答项目选项：1A型血、2B型血、3AB型血、4O型血、5不详）
    private Integer blood;//血型（回答项目选项：1A型血、2B型血、3AB型血、4O型血、5不详）
    private Integer bloodRh;//RH代码（回答项目选项：1阴性、2阳性、3不详）
    private Integer bloodRhCode;//RH（回答项目选项：1阴性、2阳性、3不详）
    private Integer culturalLevelCode;//文化程度代码（指最高文化程度，回答项目选项：1不识字或识字很少、2小学、3初中、4高中/技校/中专、...）
    private Integer culturalLevel;//文化程度代码（指最高文化程度，回答项目选项：1不识字或识字很少、2小学、3初中、4高中/技校/中专、...）
    private Integer occupation;//从事何种职业代码（回答项目选项：1国家机关、党群组织、企业、事业单位负责人、2专业技术人员、3办事人员和有关人员、4商业、服务业人员、...）
    private Integer occupationCode;//从事何种职业（回答项目选项：1国家机关、党群组织、企业、事业单位负责人、2专业技术人员、3办事人员和有关人员、4商业、服务业人员、...）
    private Integer marriage;//婚姻状况代码（回答项目选项：1未婚、2已婚、3丧偶、4离婚、5再婚、6复婚）
    private Integer marriageCode;//婚姻状况（回答项目选项：1未婚、2已婚、3丧偶、4离婚、5再婚、6复婚）
    private Integer payCode;//医疗费用支付方式代码（回答项目选项：1城镇职工基本医疗保险、2城镇居民基本医疗保险、3新型农村合作医疗、4贫困救助、5商业医疗保险、...）
    private Integer ssid;//医疗付费方式
    /**
     * province, city and district each pair with a Code field; all six are set independently, so a
     * partial address leaves the unset parts null.
     */
    private Integer province;//户籍地址编码
    private Integer provinceCode;//户籍地址
    private Integer city;//户籍地址编码
    private Integer cityCode;//户籍地址
    private Integer district;//户籍地址编码
    private Integer districtCode;//户籍地址

    /**
     * Kept as a free string; this class neither sets nor reads it beyond its getter and setter.
     */
    private String lastSyncState;// 最近一次提交信息同步的状态

    /**
     * Only constructor: it sets nothing, so every field below, including id and openId, is null
     * until a setter runs.
     */
    public EasyDMUser() {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Returns the boxed value, which is null when waist was never set; callers doing arithmetic
     * must check for null first.
     */
    public Integer getWaist() {
        return waist;
    }

    public void setWaist(Integer waist) {
        this.waist = waist;
    }

    public Integer getHip() {
        return hip;
    }

    public void setHip(Integer hip) {
        this.hip = hip;
    }

    public Integer getIdCode() {
        return idCode;
    }

    public void setIdCode(Integer idCode) {
        this.idCode = idCode;
    }

    public Integer getIdentity() {
        return identity;
    }

    /**
     * Accepts any Integer including null; no length or checksum rule is applied here.
     */
    public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    public Integer getIdNo() {
        return idNo;
    }

    public void setIdNo(Integer idNo) {
        this.idNo = idNo;
    }

    public Integer getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(Integer workUnit) {
        this.workUnit = workUnit;
    }

    public Integer getAddress() {
        return address;
    }

    public void setAddress(Integer address) {
        this.address = address;
    }

    public Integer getUsualCensus() {
        return usualCensus;
    }

    public void setUsualCensus(Integer usualCensus) {
        this.usualCensus = usualCensus;
    }

    public Integer getUsualCensusCode() {
        return usualCensusCode;
    }

    public void setUsualCensusCode(Integer usualCensusCode) {
        this.usualCensusCode = usualCensusCode;
    }

    public Integer getHomeTown() {
        return homeTown;
    }

    public void setHomeTown(Integer homeTown) {
        this.homeTown = homeTown;
    }

    public Integer getNationCode() {
        return nationCode;
    }

    public void setNationCode(Integer nationCode) {
        this.nationCode = nationCode;
    }

    public Integer getNation() {
        return nation;
    }

    public void setNation(Integer nation) {
        this.nation = nation;
    }

    public Integer getBloodCode() {
        return bloodCode;
    }

    public void setBloodCode(Integer bloodCode) {
        this.bloodCode = bloodCode;
    }

    public Integer getBlood() {
        return blood;
    }

    public void setBlood(Integer blood) {
        this.blood = blood;
    }

    public Integer getBloodRh() {
        return bloodRh;
    }

    public void setBloodRh(Integer bloodRh) {
        this.bloodRh = bloodRh;
    }

    public Integer getBloodRhCode() {
        return bloodRhCode;
    }

    public void setBloodRhCode(Integer bloodRhCode) {
        this.bloodRhCode = bloodRhCode;
    }

    public Integer getCulturalLevelCode() {
        return culturalLevelCode;
    }

    public void setCulturalLevelCode(Integer culturalLevelCode) {
        this.culturalLevelCode = culturalLevelCode;
    }

    public Integer getCulturalLevel() {
        return culturalLevel;
    }

    public void setCulturalLevel(Integer culturalLevel) {
        this.culturalLevel = culturalLevel;
    }

    public Integer getOccupation() {
        return occupation;
    }

    public void setOccupation(Integer occupation) {
        this.occupation = occupation;
    }

    public Integer getOccupationCode() {
        return occupationCode;
    }

    public void setOccupationCode(Integer occupationCode) {
        this.occupationCode = occupationCode;
    }

    public Integer getMarriage() {
        return marriage;
    }

    public void setMarriage(Integer marriage) {
        this.marriage = marriage;
    }

    public Integer getMarriageCode() {
        return marriageCode;
    }

    public void setMarriageCode(Integer marriageCode) {
        this.marriageCode = marriageCode;
    }

    public Integer getPayCode() {
        return payCode;
    }

    public void setPayCode(Integer payCode) {
        this.payCode = payCode;
    }

    /**
     * ssid is a field separate from payCode, and the two are not linked in this class.
     */
    public Integer getSsid() {
        return ssid;
    }

    public void setSsid(Integer ssid) {
        this.ssid = ssid;
    }

    public Integer getProvince() {
        return province;
    }

    public void setProvince(Integer province) {
        this.province = province;
    }

    public Integer getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(Integer provinceCode) {
        this.provinceCode = provinceCode;
    }

    public Integer getCity() {
        return city;
    }

    public void setCity(Integer city) {
        this.city = city;
    }

    public Integer getCityCode() {
        return cityCode;
    }

    public void setCityCode(Integer cityCode) {
        this.cityCode = cityCode;
    }

    public Integer getDistrict() {
        return district;
    }

    public void setDistrict(Integer district) {
        this.district = district;
    }

    public Integer getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(Integer districtCode) {
        this.districtCode = districtCode;
    }

    /**
     * Same null rule as waist: the stored Integer is returned as is, with no unit conversion.
     */
    public Integer getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(Integer originHeight) {
        this.originHeight = originHeight;
    }

    public Integer getOriginWeight() {
        return originWeight;
    }

    public void setOriginWeight(Integer originWeight) {
        this.originWeight = originWeight;
    }

    /**
     * Returns this class's own id field, not any value kept by LoginUser.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDmType() {
        return dmType;
    }

    public void setDmType(String dmType) {
        this.dmType = dmType;
    }

    public String getDmTypeCode() {
        return dmTypeCode;
    }

    public void setDmTypeCode(String dmTypeCode) {
        this.dmTypeCode = dmTypeCode;
    }

    public String getDiagnoseDate() {
        return diagnoseDate;
    }

    public void setDiagnoseDate(String diagnoseDate) {
        this.diagnoseDate = diagnoseDate;
    }

    public Integer getIsTempUser() {
        return isTempUser;
    }

    /**
     * No check limits the value to 0 or 1; whatever Integer is passed is stored.
     */
    public void setIsTempUser(Integer isTempUser) {
        this.isTempUser = isTempUser;
    }

    /**
     * Hands back the stored Date instance itself rather than a copy.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Stores the caller's Date reference, so mutating it afterward also changes this user's
     * createDate.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getLastSyncState() {
        return lastSyncState;
    }

    /**
     * Overwrites the previous state with no history kept, so only the most recent value survives.
     */
    public void setLastSyncState(String lastSyncState) {
        this.lastSyncState = lastSyncState;
    }

    public String getName() {
        return name;
    }

    /**
     * name is separate from nickname; setting one leaves the other unchanged.
     */
    public void setName(String name) {
        this.name = name;
    }
}
