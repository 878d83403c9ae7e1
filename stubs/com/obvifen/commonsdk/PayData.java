/*
 * Part of the stand-in for the common SDK's sign-in and billing entry (see QCentroSDK): one
 * payment order.
 */
package com.obvifen.commonsdk;

public class PayData {
    public int price;
    public int amount;
    public String roleId;
    public String userId;
    public String serverId;
    public String userName;
    public String roleName;
    public String serverName;
    public String moneyName;
    public float exchange;
    public String desc;
    public String order;
    public String extra;
}
