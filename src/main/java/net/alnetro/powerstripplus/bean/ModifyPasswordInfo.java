/*
 * Carries an account jid with its old password and the new password entered twice.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

public class ModifyPasswordInfo implements Serializable {

    public String jid;

    public String old_password;

    public String new_password;

    public String re_password;
}
