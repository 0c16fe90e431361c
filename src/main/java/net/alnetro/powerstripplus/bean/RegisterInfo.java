/*
 * Carries sign-up input: user id, mobile, email, SMS code and the password typed twice.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

public class RegisterInfo implements Serializable {

    public String uid;

    public String mobile;

    public String email;

    public String smscode;

    public String password;

    public String re_password;
}
