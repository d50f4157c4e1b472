/*
 * Stand-in of the host's listener of the IP dialog's buttons, for MainPanel and ParamManager.
 */
package com.st.microxplorer.util;

import com.st.microxplorer.mcu.IP;

public interface ActionDoneListener {

	int APPLY = 0;
	int OK = 1;
	int CANCEL = 2;
	int UPDATE = 3;

	void done(int action, IP ip);
}
