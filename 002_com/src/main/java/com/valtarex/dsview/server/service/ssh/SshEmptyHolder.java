package com.valtarex.dsview.server.service.ssh;

/* package */class SshEmptyHolder {
}
