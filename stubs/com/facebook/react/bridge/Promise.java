// Stand-in for React Native's Android bridge, which needs its native JavaScript engine.
package com.facebook.react.bridge;

/**
 * The answer to a JavaScript call that waits for one.
 */
public interface Promise
{
	void resolve(Object value);

	void reject(Throwable throwable);
}
