// Stand-in for Tencent LBS search (a remote geocoding/search service): the common part of every reply.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
