/*
 * Carries one donation as plain String properties: the payer's name, address and contact details,
 * the amount, card details, recurring-payment settings, a date range and the transaction record.
 * Every value, including the amount and card fields, is a String, so formatting and checks are
 * left to the code that fills and reads the object. Unlike the other DTOs here it does not
 * implement Serializable, so writing it with Java object serialization throws
 * NotSerializableException.
 */
package org.obratix.dto;

/**
 * A donation form or one donation of the history.
 */
public class DonationsDTO {

    private String keyCode;
    private String siteCode;
    private String firstName;
    private String lastName;
    private String address;
    private String city;
    private String state;
    private String postalCode;
    private String occupation;
    private String employer;
    private String emailId;
    /**
     * Text, not a number. "10" and "10.00" are different values here, and no parsing or rounding
     * takes place.
     */
    private String amount;
    /**
     * Stored exactly as given, with no length or format check.
     */
    private String cardNumber;
    /**
     * cardMonth and cardYear are separate Strings. Nothing here checks that the pair forms a real
     * expiry.
     */
    private String cardMonth;
    private String cardYear;
    /**
     * Has a setter but no getter, so other classes can write this value but cannot read it back
     * through this type.
     */
    private String cvv;
    /**
     * The three recurr fields are stored independently. Nothing here requires the expiration
     * values to be set when a frequency is.
     */
    private String recurrFrequencyCode;
    private String recurrExpirationMonth;
    private String recurrExpirationYear;
    /**
     * fromDate and toDate are kept as text and never compared, so a range whose end comes before
     * its start is kept as given.
     */
    private String fromDate;
    private String toDate;
    private String transactionNumber;
    private String transactionDate;
    /**
     * Has a getter but no setter, so it stays null unless it is assigned inside this class.
     */
    private String settlementDate;
    /**
     * A free String; this class enforces no fixed set of values.
     */
    private String status;

    public String getKeyCode() { return keyCode; }
    public void setKeyCode(String keyCode) { this.keyCode = keyCode; }

    public String getSiteCode() { return siteCode; }
    public void setSiteCode(String siteCode) { this.siteCode = siteCode; }

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }

    public String getOccupation() { return occupation; }
    public void setOccupation(String occupation) { this.occupation = occupation; }

    public String getEmployer() { return employer; }
    public void setEmployer(String employer) { this.employer = employer; }

    public String getEmailId() { return emailId; }
    public void setEmailId(String emailId) { this.emailId = emailId; }

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }

    public String getCardMonth() { return cardMonth; }
    public void setCardMonth(String cardMonth) { this.cardMonth = cardMonth; }

    public String getCardYear() { return cardYear; }
    public void setCardYear(String cardYear) { this.cardYear = cardYear; }

    public void setCvv(String cvv) { this.cvv = cvv; }

    public String getRecurrFrequencyCode() { return recurrFrequencyCode; }
    public void setRecurrFrequencyCode(String recurrFrequencyCode) { this.recurrFrequencyCode = recurrFrequencyCode; }

    public String getRecurrExpirationMonth() { return recurrExpirationMonth; }
    public void setRecurrExpirationMonth(String recurrExpirationMonth) { this.recurrExpirationMonth = recurrExpirationMonth; }

    public String getRecurrExpirationYear() { return recurrExpirationYear; }
    public void setRecurrExpirationYear(String recurrExpirationYear) { this.recurrExpirationYear = recurrExpirationYear; }

    public String getFromDate() { return fromDate; }
    public void setFromDate(String fromDate) { this.fromDate = fromDate; }

    public String getToDate() { return toDate; }
    public void setToDate(String toDate) { this.toDate = toDate; }

    public String getTransactionNumber() { return transactionNumber; }
    public void setTransactionNumber(String transactionNumber) { this.transactionNumber = transactionNumber; }

    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }

    public String getSettlementDate() { return settlementDate; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
