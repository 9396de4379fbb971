/*
 * Generic holder that bundles user, device and product ids and an IoT id with a map of property
 * values keyed by name.
 */
package com.rensavio.feature_bleprotocol.bean.base;

import java.util.Map;

public class IOTHttpRequestBean<T> {

    private long uid;
    private long did;
    private int pid;
    private String iotId;
    private String identifier;
    /**
     * All values share type T, so one bean carries properties of a single value type.
     */
    private Map<String, T> propMap;

    public IOTHttpRequestBean(long uid, long did, int pid, String iotId, Map<String, T> propMap) {
        this.uid = uid;
        this.did = did;
        this.pid = pid;
        this.iotId = iotId;
        this.identifier = identifier;
        this.propMap = propMap;
    }


}
