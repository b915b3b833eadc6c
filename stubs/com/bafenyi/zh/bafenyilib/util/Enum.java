/*
 * Stand-in for the app maker's SDK enums (com.bafenyi.zh.bafenyilib.util.Enum), which no registry
 * serves: the pages BFYMethod.openUrl opens.
 */
package com.bafenyi.zh.bafenyilib.util;

public class Enum {
    public enum UrlType {
        UrlTypeUserAgreement,
        UrlTypePrivacy
    }
}
