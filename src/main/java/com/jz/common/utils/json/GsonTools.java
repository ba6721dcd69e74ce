package com.jz.common.utils.json;

import com.google.gson.Gson;

/**
 * Shared Gson instance, used to write values into log messages.
 */
public class GsonTools {

    public static final Gson gson = new Gson();
}
