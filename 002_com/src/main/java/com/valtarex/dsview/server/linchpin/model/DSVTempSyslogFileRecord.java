package com.valtarex.dsview.server.linchpin.model;

public class DSVTempSyslogFileRecord extends AbstractDSVTempSyslogFileRecord {

}
