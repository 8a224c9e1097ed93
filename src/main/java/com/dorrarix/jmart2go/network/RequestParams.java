package com.dorrarix.jmart2go.network;

/**
 * One form POST: keys[i]=values[i] is sent to url. The tag names the request (its queue tag, and
 * what the callbacks switch on); tag and data come back unchanged with the answer.
 */
public class RequestParams {
    public String url;
    public String[] keys;
    public String[] values;
    public Object tag;
    public Object data;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** Checks the request as every sender does before sending it, and returns it. */
    public RequestParams build() {
        if (url == null) throw new IllegalStateException("Url must be non-null");
        if (keys == null) throw new IllegalStateException("Keys must be non-null");
        if (values == null) throw new IllegalStateException("Values must be non-null");
        if (keys.length != values.length) throw new IllegalStateException("Keys and Values must be of same length");
        return this;
    }
}
