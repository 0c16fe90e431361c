package net.alnetro.linkus.sdk.cwmprpc;

import java.util.ArrayList;

/**
 * Status, status text and the faults that every CWMP response carries.
 */
public class BaseResponse {

    /**
     * Stays 0 when the answer carries no status.
     */
    public int status;

    public String statusString;

    /**
     * Null until the first fault is added.
     */
    public ArrayList<Fault> faultList;

    /**
     * The list is made on first use, so readers must check faultList for null as well as for
     * empty.
     */
    public void addFault(Fault fault) {
        if (faultList == null) {
            faultList = new ArrayList<Fault>();
        }
        faultList.add(fault);
    }

    public static class Fault {
        public String parameterName;
        public int faultCode;
        public String faultString;
    }
}
