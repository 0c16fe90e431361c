/*
 * Base for the table column classes. It holds the shared _id column and a helper that collects a
 * subclass's public String constants into a column-name array by reflection.
 */
package net.alnetro.powerstripplus.db.tables;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BaseTableColumns implements Serializable {
    /**
     * Unique row id for access the row
     */
    public static final String _ID = "_id";

    public static String[] listColumns(Class classz) {
        String[] columns = null;
        try {
            // An instance is created only to pass to Field.get. The class needs an accessible
            // no-arg constructor; otherwise the exception is caught and null is returned.
            Object object = classz.newInstance();
            Field[] fields = classz.getFields();
            columns = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                // getFields returns public fields, including inherited ones such as _ID, in no
                // guaranteed order. A public non-String field would throw ClassCastException and
                // make the whole result null.
                columns[i] = (String) fields[i].get(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            columns = null;
        }
        return columns;
    }
}
