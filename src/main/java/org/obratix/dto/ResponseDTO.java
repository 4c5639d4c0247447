package org.obratix.dto;

/**
 * HTTP status code and first body line of one server call.
 */
public class ResponseDTO {

    private final int statusCode;
    private final String responseData;

    public ResponseDTO(int statusCode, String responseData) {
        this.statusCode = statusCode;
        this.responseData = responseData;
    }

    public int getStatusCode() { return statusCode; }

    public String getResponseData() { return responseData; }
}
