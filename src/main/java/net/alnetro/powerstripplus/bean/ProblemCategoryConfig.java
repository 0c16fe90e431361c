/*
 * Holds the list of FAQ problem categories for the power strip.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProblemCategoryConfig implements Serializable {

    public ArrayList<ProblemCategory> powerstripFAQ;
}
