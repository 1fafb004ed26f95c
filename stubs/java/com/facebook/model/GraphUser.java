// Stand-in for the Facebook Android SDK (com.facebook.model.GraphUser): the signed-in user that a "me" request answers.
package com.facebook.model;

/**
 * None of the SDK's GraphUser getters, such as getId and getName, are here.
 */
public interface GraphUser {
}
