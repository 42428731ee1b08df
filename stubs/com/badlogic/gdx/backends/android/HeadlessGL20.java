package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The GL of the headless host: every call is accepted and does nothing. Shaders compile and
 * programs link (their status queries answer 1, with no active attributes or uniforms), and each created name is new.
 */
final class HeadlessGL20 {
    private HeadlessGL20() { }

    static GL20 create() {
        final AtomicInteger names = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, (proxy, method, args) -> {
            String name = method.getName();
            switch (name) {
                case "glGetShaderiv":
                case "glGetProgramiv": {
                    // Statuses answer 1; counts (active attributes and uniforms, log length) 0.
                    int pname = (Integer) args[1];
                    boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS || pname == GL20.GL_VALIDATE_STATUS;
                    ((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), status ? 1 : 0);
                    return null;
                }
                // Every integer query, whatever it asks, gets 4096 in its first slot only; a real
                // GL answers each query on its own, filling four slots for a viewport.
                case "glGetIntegerv":
                    ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), 4096);
                    return null;
                case "glCreateShader":
                case "glCreateProgram":
                case "glGenTexture":
                case "glGenBuffer":
                case "glGenFramebuffer":
                case "glGenRenderbuffer":
                    return names.incrementAndGet();
                // Every string query gets this same text, unlike a real GL.
                case "glGetString":
                    return "headless";
                case "glGetShaderInfoLog":
                case "glGetProgramInfoLog":
                    return "";
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "HeadlessGL20";
                default:
                    break;
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            if (type == float.class) return 0f;
            return null;
        });
    }
}
