/*
 * Wraps one report() call on the given BCRSDK in a Runnable; a BaseException is printed rather
 * than rethrown.
 */
package com.pelrofen.sdk;

final class ReportTask implements Runnable {
	private BCRSDK sdk;

	ReportTask(BCRSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void run() {
		try {
			this.sdk.report();
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}
}
