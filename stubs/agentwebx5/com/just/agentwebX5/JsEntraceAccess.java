// Stand-in for AgentWebX5 2.0.0 (com.just.agentwebX5, not served here): the interface JsEntraceAccess, with only the members the app calls.
package com.just.agentwebX5;

/** Calls JavaScript in the page. */
public interface JsEntraceAccess {
    void callJs(String js);
}
