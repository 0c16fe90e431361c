/*
 * Declares a public class with no fields or methods of its own.
 */
package net.alnetro.linkus.helper.dialog;

public class RequestHelperDialog {
}
