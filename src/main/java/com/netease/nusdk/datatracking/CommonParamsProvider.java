/*
 * Supplies extra top-level fields that ReportTask merges into each report body.
 */
package com.netease.nusdk.datatracking;

import java.util.Map;

public interface CommonParamsProvider {

    Map getCommonParams();

}
