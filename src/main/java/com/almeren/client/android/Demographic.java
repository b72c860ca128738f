package com.almeren.client.android;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demographic Java class.
 * The class represents user demographic data. It includes name, age, gender and other optional
 * attributes.
 */
class Demographic implements JsonSerializable {

    private String provider;
    private int age;
    private PlacedTypes.Gender gender;
    private String firstName;
    private String lastName;
    private String zip;
    private Education education;
    private Income income;
    private Ethnicity ethnicity;
    private RelationshipStatus relationshipStatus;
    private Integer children;
    /**
     * Filled by setAttribute from one string through JsonUtil.toList.
     */
    private List attributes;

    /**
     * The Ethnicity Enum.
     */
    public enum Ethnicity {
        /**
         * UNSPECIFIED is a real value: toJson writes it by name and omits only null.
         */
        UNSPECIFIED,
        CAUCASIAN,
        AFRICAN_AMERICAN,
        ASIAN,
        HISPANIC,
        OTHER
    }

    /**
     * The RelationshipStatus Enum.
     */
    public enum RelationshipStatus {
        UNSPECIFIED,
        SINGLE,
        IN_A_RELATIONSHIP,
        MARRIED,
        DIVORCED
    }

    /**
     * The Education Enum.
     */
    public enum Education {
        UNSPECIFIED,
        NO_COLLEGE,
        COLLEGE,
        GRADUATE_DEGREE,
        POST_GRADUATE
    }

    /**
     * The Income Enum.
     */
    public enum Income {
        UNSPECIFIED,
        UNDER_25K,
        BETWEEN_25K_50K,
        BETWEEN_50K_75K,
        BETWEEN_75K_100K,
        BETWEEN_100K_150K,
        BETWEEN_150K_200K,
        OVER_200K
    }

    /**
     * Instantiates a new Demographic object.
     */
    public Demographic() {
    }

    /**
     * Instantiates a new Demographic object from map of string.
     *
     * @param map the map.
     * @return the demographic object
     */
    public static Demographic fromMap(HashMap map) {
        Demographic demographic = new Demographic();
        Set set = map.entrySet();
        Iterator iterator = set.iterator();
        // Keys and values are cast to String and keys are matched exactly. Unknown keys are
        // ignored.
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // A bad entry, such as non-numeric age, unknown enum name or non-String value, is
            // logged and skipped. Other entries still apply.
            try {
                if (((String) entry.getKey()).equals("provider")) {
                    demographic.setProvider((String) entry.getValue());
                } else if (((String) entry.getKey()).equals("age")) {
                    // "42" becomes 42. A null value throws here and is skipped.
                    demographic.setAge(Integer.valueOf((String) entry.getValue()));
                } else if (((String) entry.getKey()).equals("gender")) {
                    // Names must match the enum constant exactly: "MALE" works, "male" throws and
                    // is skipped.
                    demographic.setGender(PlacedTypes.Gender.valueOf((String) entry.getValue()));
                } else if (((String) entry.getKey()).equals("firstName")) {
                    demographic.setFirstName((String) entry.getValue());
                } else if (((String) entry.getKey()).equals("lastName")) {
                    demographic.setLastName((String) entry.getValue());
                } else if (((String) entry.getKey()).equals("zip")) {
                    demographic.setZip((String) entry.getValue());
                } else if (((String) entry.getKey()).equals("education")) {
                    demographic.setEducation(Education.valueOf((String) entry.getValue()));
                } else if (((String) entry.getKey()).equals("income")) {
                    demographic.setIncome(Income.valueOf((String) entry.getValue()));
                } else if (((String) entry.getKey()).equals("ethnicity")) {
                    demographic.setEthnicity(Ethnicity.valueOf((String) entry.getValue()));
                } else if (((String) entry.getKey()).equals("relationshipStatus")) {
                    demographic.setRelationshipStatus(RelationshipStatus.valueOf((String) entry.getValue()));
                } else if (((String) entry.getKey()).equals("children")) {
                    demographic.setChildren(Integer.valueOf((String) entry.getValue()));
                } else if (((String) entry.getKey()).equals("attribute")) {
                    demographic.setAttribute((String) entry.getValue());
                }
            } catch (Exception e) {
                AgentLog.warn("PlacedAgent", String.format("Error setting Demographic - %s", entry.getKey()));
            }
        }
        return demographic;
    }

    /**
     * Converts the set fields to a JSON string.
     *
     * @return the JSON string, or null if no field is set
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        // Stays true unless some field is written, so a Demographic with nothing set gives null.
        boolean failure = true;
        try {

            if (getProvider() != null) {
                json.put("provider", getProvider());
                failure = false;
            }
            // Age is a primitive that defaults to 0, so 0 or below counts as unset.
            if (getAge() > 0) {
                json.put("age", getAge());
                failure = false;
            }
            if (getGender() != null) {
                json.put("gender", getGender().toString());
                failure = false;
            }
            if (getFirstName() != null) {
                json.put("firstName", getFirstName().toString());
                failure = false;
            }
            if (getLastName() != null) {
                json.put("lastName", getLastName().toString());
                failure = false;
            }
            if (getZip() != null) {
                json.put("zip", getZip().toString());
                failure = false;
            }
            if (getEducation() != null) {
                json.put("education", getEducation().toString());
                failure = false;
            }
            if (getIncome() != null) {
                json.put("income", getIncome().toString());
                failure = false;
            }
            if (getEthnicity() != null) {
                json.put("ethnicity", getEthnicity().toString());
                failure = false;
            }
            if (getRelationshipStatus() != null) {
                json.put("relationshipStatus", getRelationshipStatus().toString());
                failure = false;
            }
            // Zero children is written. Only null or a negative count is left out.
            if (getChildren() != null && getChildren() > -1) {
                json.put("children", getChildren());
                failure = false;
            }
            // Written under the singular key "attribute", the same key fromMap reads.
            if (getAttributesJson() != null) {
                json.put("attribute", getAttributesJson());
                failure = false;
            }
        } catch (JSONException e) {
            failure = false;
            AgentLog.error("PlacedAgent", "Failed to convert Demographic to JSON. ", e);
        }
        return failure ? null : json.toString();
    }

    /**
     * Sets the age in years.
     *
     * @param age the age in years
     */
    public void setAge(int age) {
        // Stored as a primitive int, so age can never be null.
        this.age = age;
    }

    /**
     * Sets the income.
     *
     * @param income the income
     */
    public void setIncome(Income income) {
        this.income = income;
    }

    /**
     * Sets the ethnicity.
     *
     * @param ethnicity the ethnicity
     */
    public void setEthnicity(Ethnicity ethnicity) {
        this.ethnicity = ethnicity;
    }

    /**
     * Sets the relationshipStatus.
     *
     * @param relationshipStatus the relationshipStatus
     */
    public void setRelationshipStatus(RelationshipStatus relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    /**
     * Sets the education level.
     *
     * @param education the education
     */
    public void setEducation(Education education) {
        this.education = education;
    }

    /**
     * Sets the gender.
     *
     * @param gender the gender
     */
    public void setGender(PlacedTypes.Gender gender) {
        this.gender = gender;
    }

    /**
     * Sets the number of children
     */
    public void setChildren(Integer children) {
        // Null means unset. toJson writes 0 and above.
        this.children = children;
    }

    /**
     * Sets the provider / origin of demographic data.
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Sets a list of attributes.
     */
    public void setAttributes(List attributes) {
        // Keeps the caller's list reference as given.
        this.attributes = attributes;
    }

    /**
     * Gets the provider.
     *
     * @return the provider
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Sets the first name.
     *
     * @param firstName the first name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Gets the age.
     *
     * @return the age
     */
    public Integer getAge() {
        return age;
    }

    /**
     * Sets the zip code.
     *
     * @param zip the zip code
     */
    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Gets the gender.
     *
     * @return the gender
     */
    public PlacedTypes.Gender getGender() {
        return this.gender;
    }

    /**
     * Sets the last name.
     *
     * @param lastName the last name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Gets the first name.
     *
     * @return the first name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the attributes from a single attribute string.
     */
    public void setAttribute(String attribute) {
        // Replaces the list instead of adding to it.
        this.setAttributes(JsonUtil.toList(attribute));
    }

    /**
     * Gets the zip code.
     *
     * @return the zip code
     */
    public String getZip() {
        return zip;
    }

    /**
     * Gets the education level.
     *
     * @return the education level
     */
    public Education getEducation() {
        return this.education;
    }

    /**
     * Gets the income.
     *
     * @return the income
     */
    public Income getIncome() {
        return income;
    }

    /**
     * Gets the relationship status.
     *
     * @return the relationship status
     */
    public RelationshipStatus getRelationshipStatus() {
        return relationshipStatus;
    }

    /**
     * Gets the number of children.
     *
     * @return the number of children
     */
    public Integer getChildren() {
        return children;
    }

    /**
     * Gets the last name.
     *
     * @return the last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Gets the ethnicity.
     *
     * @return the ethnicity
     */
    public Ethnicity getEthnicity() {
        return ethnicity;
    }

    /**
     * Gets attributes.
     *
     * @return the string list of attributes
     */
    public List getAttributes() {
        return attributes;
    }

    /**
     * toJson leaves out "attribute" when this returns null.
     */
    public JSONArray getAttributesJson() {
        return JsonUtil.toJsonArray(getAttributes());
    }
}
