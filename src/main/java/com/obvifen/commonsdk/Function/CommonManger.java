/*
 * The common SDK's signed-in account: uidS is the account's uid, null while nobody is signed in.
 */
package com.obvifen.commonsdk.Function;

public class CommonManger {
    public static String uidS;
}
