package com.valtarex.dsview.server.linchpin.service.merge;

public interface IMergeService {

}
