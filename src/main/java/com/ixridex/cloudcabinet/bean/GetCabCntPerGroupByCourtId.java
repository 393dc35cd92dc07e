/*
 * Holds the Content list of strings as received; it is null when the response had none.
 */
package com.ixridex.cloudcabinet.bean;

import java.util.List;

/**
 * 按法院统计的空柜信息
 */
public class GetCabCntPerGroupByCourtId {

    private List<String> Content;

    public List<String> getContent() {
        return Content;
    }
}
