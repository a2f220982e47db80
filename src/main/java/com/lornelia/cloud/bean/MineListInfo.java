/*
 * Holds the mine page's entries in two MineFunctionInfo lists; a list never set is null, so
 * callers check before iterating.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The function modules of the mine page.
 */
public class MineListInfo {

    private List<MineFunctionInfo> function_list;
    private List<MineFunctionInfo> function_module_list;

    public List<MineFunctionInfo> getFunction_list() {
        return function_list;
    }

    public List<MineFunctionInfo> getFunction_module_list() {
        return function_module_list;
    }
}
