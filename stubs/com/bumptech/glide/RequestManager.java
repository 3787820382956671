// Stand-in for Glide's RequestManager (see Glide): load(String path) starts a request for a file.
package com.bumptech.glide;

public class RequestManager {

    public RequestBuilder load(String path) {
        return new RequestBuilder(path);
    }
}
