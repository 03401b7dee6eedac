/*
 * Holds one configuration node that can contain further nodes, so entries form a tree.
 */
package com.soltebex.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One entry of the mediation configuration: the adapter to run, its parameters, and (for a
 * bidding adapter) the bidders it runs, as entries of their own.
 */
public class MNGServer {
    private final String adapterName;
    private final HashMap<String, String> parameter;
    private final List<MNGServer> mngServers;

    public MNGServer(String adapterName, HashMap<String, String> parameter, List<MNGServer> mngServers) {
        this.adapterName = adapterName;
        // Null parameters or a null child list become empty collections, so these getters never
        // return null; the collections passed in are kept as they are, and callers can change them
        // through the getters.
        this.parameter = parameter != null ? parameter : new HashMap<String, String>();
        this.mngServers = mngServers != null ? mngServers : new ArrayList<MNGServer>();
    }

    public String getAdapterName() {
        return adapterName;
    }

    public HashMap<String, String> getParameter() {
        return parameter;
    }

    public List<MNGServer> getMngServers() {
        return mngServers;
    }
}
