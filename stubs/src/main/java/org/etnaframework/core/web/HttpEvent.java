/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.web;

import com.alibaba.fastjson.JSON;

import org.etnaframework.core.util.JsonObjectUtils;
import org.etnaframework.core.util.StringTools;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一次请求：参数取自查询串与表单正文
 */
public class HttpEvent {

    private static final int RTN_PARAM_ERROR = 13;

    private final HttpServletRequest request;
    private final HttpServletResponse response;

    public HttpEvent(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public String getString(String name, String defaultValue) {
        String v = request.getParameter(name);
        return v == null ? defaultValue : v;
    }

    /** 必填参数，缺少时 rtn 13 */
    public String getStringForce(String name) {
        String v = request.getParameter(name);
        if (StringTools.isEmpty(v)) {
            throw new CmdException(RTN_PARAM_ERROR, name, "缺少参数" + name);
        }
        return v;
    }

    public long getLong(String name) {
        return parseLong(name, getStringForce(name));
    }

    public long getLong(String name, long defaultValue) {
        String v = request.getParameter(name);
        return StringTools.isEmpty(v) ? defaultValue : parseLong(name, v);
    }

    public int getInt(String name) {
        long v = getLong(name);
        if (v != (int) v) {
            throw new CmdException(RTN_PARAM_ERROR, name, "参数格式有误" + name);
        }
        return (int) v;
    }

    private static long parseLong(String name, String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new CmdException(RTN_PARAM_ERROR, name, "参数格式有误" + name);
        }
    }

    public void writeText(Object o) throws IOException {
        write("text/plain", String.valueOf(o));
    }

    public void writeJson(int rtn) throws IOException {
        writeJson(rtn, null);
    }

    public void writeJson(int rtn, Object data) throws IOException {
        write("application/json", JSON.toJSONString(JsonObjectUtils.buildMap("rtn", rtn, "data", data)));
    }

    void writeError(CmdException e) throws IOException {
        write("application/json", JSON.toJSONString(JsonObjectUtils.buildMap("rtn", e.rtn, "field", e.field, "msg", e.getMessage())));
    }

    private void write(String contentType, String body) throws IOException {
        response.setContentType(contentType + ";charset=UTF-8");
        response.getWriter().write(body);
    }
}
