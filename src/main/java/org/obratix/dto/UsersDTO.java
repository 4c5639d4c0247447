/*
 * Holds the user's profile as a mutable bean: name, gender, year of birth, contact and address
 * fields, an image, and the profile questions as QuestionDTO entries. Each field is a String or a
 * list stored as given; nothing is validated or derived.
 */
package org.obratix.dto;

import java.util.ArrayList;

/**
 * The user's profile as the account screen shows it.
 */
public class UsersDTO {

    private String firstName;
    private String lastName;
    private String gender;
    /**
     * A String, not a number, so no range or format is enforced here.
     */
    private String yearOfBirth;
    private String email;
    private String zipCode;
    private String address;
    private String mobile;
    private String landLine;
    /**
     * Holds whatever image reference the setter was given; null until set.
     */
    private String image;
    /**
     * Null until set; the getter returns this same list, so edits made through it change the
     * profile.
     */
    private ArrayList<QuestionDTO> questionsList;

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }

    public String getYearOfBirth() { return yearOfBirth; }
    public void setYearOfBirth(String yearOfBirth) { this.yearOfBirth = yearOfBirth; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getLandLine() { return landLine; }
    public void setLandLine(String landLine) { this.landLine = landLine; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public ArrayList<QuestionDTO> getQuestionsList() { return questionsList; }
    public void setQuestionsList(ArrayList<QuestionDTO> questionsList) { this.questionsList = questionsList; }
}
