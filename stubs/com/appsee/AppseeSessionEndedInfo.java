// Stand-in for an Appsee SDK listener argument.
package com.appsee;

public class AppseeSessionEndedInfo {
}
