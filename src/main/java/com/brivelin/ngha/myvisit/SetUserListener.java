/*
 * Callback that passes a chosen user type string to its implementer.
 */
package com.brivelin.ngha.myvisit;

public interface SetUserListener {
    void setUser(String userType);
}
