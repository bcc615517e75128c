package com.fenrorex.wifi.entity;

/**
 * One name and value row of a settings list.
 */
public class RecordSetEntity {
    private String mName;
    private Object mObject;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Any object is allowed; DeviceAdapter shows it through String.valueOf.
     */
    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }
}
