package com.jalvavio.library.model;

/**
 * 投资手续费与利息
 */
public class ChargeObject {
    private String charge;
    private String interest;

    public ChargeObject(String charge, String interest) {
        this.charge = charge;
        this.interest = interest;
    }
}
