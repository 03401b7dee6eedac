/*
 * Immutable: both fields are final and set only by the constructor, and the amount is a double, so
 * fractional rewards are kept as given.
 */
package com.soltebex.models;

/** The reward a rewarded video gives: its type (or currency) and amount. */
public class MAdvertiseVideoReward {
    private final String type;
    private final double amount;

    public MAdvertiseVideoReward(String type, double amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }
}
