package com.valtarex.dsview.server.service;

public class StatusSvc$StatusWrapper {
	private Status status;
	private long expiresAt;
	private String key;

	private String getKey() {
		return key;
	}

	private Status getStatus() {
		return status;
	}

	private void set(String key, Status status) {
		this.expiresAt = Long.MAX_VALUE;
		this.key = key;
		this.status = status;
	}

	private void touch(String key) {
		if(key.equals(this.key)) {
			this.expiresAt = System.currentTimeMillis() + 1800000L;
		}
	}

	private boolean isExpired(long now) {
		return now > this.expiresAt;
	}

	static boolean isExpired(StatusSvc$StatusWrapper sw,
            long now) {
        return sw.isExpired(now);
    }

    static Status getStatus(StatusSvc$StatusWrapper sw) {
        return sw.getStatus();
    }

    static void set(StatusSvc$StatusWrapper sw,
            String key, Status status) {
        sw.set(key, status);
    }

    static void touch(StatusSvc$StatusWrapper sw,
            String key) {
        sw.touch(key);
    }

    static String getKey(StatusSvc$StatusWrapper sw) {
        return sw.getKey();
    }
}
