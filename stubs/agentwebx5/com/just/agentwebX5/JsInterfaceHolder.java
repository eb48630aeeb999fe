// Stand-in for AgentWebX5 2.0.0 (com.just.agentwebX5, not served here): the interface JsInterfaceHolder, with only the members the app calls.
package com.just.agentwebX5;

/** Registers Java objects that the page reaches as window.<name>. */
public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String k, Object v);
}
