/*
 * Mutable holder that pairs an enabled flag with a list of authorised users and a message. The
 * constructor sets all three, and the getters and setters expose them directly; the list is stored
 * by reference as given.
 */
package net.alnetro.powerstripplus.events;

import java.util.List;

import net.alnetro.linkus.sdk.bean.AuthedUser;

public class AuthState {
  private List<AuthedUser> users;
  private boolean enabled = false;
  private String message;

  public AuthState(boolean enabled, List<AuthedUser> users, String message) {
    this.enabled = enabled;
    this.users = users;
    this.message = message;
  }

  public List<AuthedUser> getUsers() {
    return users;
  }

  public void setUsers(List<AuthedUser> users) {
    this.users = users;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
