/*
 * Part of the stand-in for the vendor cloud (see CloudStandIn), which no registry serves.
 */
package standin.cloud;

/** A user account of the cloud. */
final class Account {

    final String uid;
    String password;
    String nickname = "";
    String avatarUrl = "";

    Account(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }
}
