/*
 * Wraps a single text string, set once through the constructor.
 */
package net.alnetro.powerstripplus.bean;

public class FaceText {

    public String text;

    public FaceText(String text) {
        this.text = text;
    }
}
