package com.valtarex.dsview.server.service.dialup;

import java.io.File;

public abstract class DialupConstants {

	private static char[] toCharBuffer(String param) {
    	long xor = 43;
    	
    	char[] chars = param.toCharArray();
    	if (chars.length < 2)
    		chars[0] = (char) ((int) chars[0] ^ xor);
    	
    	return chars;
    }
    
    private static String decodeString(char[] chars) {
    	long xor = 43;		
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			switch (i%5) {
			case 0:
				xor = 0x5c;
				break;
	
			case 1:
				xor = 0x4a;
				break;
	
			case 2:
				xor = 0x25;
				break;
	
			case 3:
				xor = 0x4f;
				break;
	
			default:
				xor = 0x2b;
				break;
			}
			
			int ch = (int) chars[i];
			chars[i] = (char) (ch ^ xor);
		}
		return new String(chars).intern();
    }
    
    // Constants
    public static final String USER_NAME = decodeString(toCharBuffer(""));
    public static final Integer MODEM_TYPE_MODEM = new Integer(0);
    public static final Integer MODEM_TYPE_ISDN = new Integer(1);
    public static final Integer PPP_AUTH_PAP = new Integer(0);
    public static final Integer PPP_AUTH_CHAP = new Integer(1);
    public static final String PPP_AUTH_PAP_STRING = decodeString(toCharBuffer(""));// use PAP for authentication
    public static final String PPP_AUTH_CHAP_STRING = decodeString(toCharBuffer("")); // use CHAP for authentication

    public static final String ISDN_CONTROLLER_MAP = decodeString(toCharBuffer(""));
    
    // APM Directory
    public static final String APM_DIR = decodeString(toCharBuffer(""));
    
    //Kvm client directory
    public static final String KVM_VPCLIENT_DIR = decodeString(toCharBuffer(""));
    
    public static final String APMWEB_DIR = decodeString(toCharBuffer(""));
    public static final String WORKING_DIR = System.getProperty(decodeString(toCharBuffer("")));
    // APM Log directory
    public static final String APM_LOGDIR = decodeString(toCharBuffer(""));
    public static final String APM_LOGTMPDIR = decodeString(toCharBuffer(""));
    public static final String LOGROTATE_CONF_DIR = decodeString(toCharBuffer(""));

    public static final String LINUX_CHECK_CONSOLE = decodeString(toCharBuffer(""));
    public static final String LINUX_CHECK_CONSOLES = decodeString(toCharBuffer(""));
    public static String ROOT_DIR = WORKING_DIR.indexOf(decodeString(toCharBuffer(""))) == -1 ? System.getProperty(decodeString(toCharBuffer(""))) : WORKING_DIR.substring(0,WORKING_DIR.indexOf(decodeString(toCharBuffer("")))-1);
    public static String SCRIPTS_DIR = ROOT_DIR
    			+ (DialupService.getRunningPlatform().indexOf(decodeString(toCharBuffer(""))) != -1 ? File.pathSeparator : "") 
    			+ decodeString(toCharBuffer(""));
    public static final String CHECK_SSH_CONNECTIONS = decodeString(toCharBuffer(""));
    public static final String DATABASE_ENCRYPTION_KEY = SCRIPTS_DIR
    			+ (DialupService.getRunningPlatform().indexOf(decodeString(toCharBuffer(""))) != -1 ? File.pathSeparator : "") 
    			+ decodeString(toCharBuffer(""));
    public static final String SOLARIS_MAIN_SCRIPT = decodeString(toCharBuffer(""));
    
    public static final String LINUX_CHECK_PPP = SCRIPTS_DIR 
					+ (DialupService.getRunningPlatform().indexOf(decodeString(toCharBuffer(""))) != -1 ? File.pathSeparator : "") 
					+ decodeString(toCharBuffer(""));
    
    public static final String MODEM_POOL = SCRIPTS_DIR
					+ (DialupService.getRunningPlatform().indexOf(decodeString(toCharBuffer(""))) != -1 ? File.pathSeparator : "")
					+ decodeString(toCharBuffer(""));
    
    public static final String OTPDELIMITER = decodeString(toCharBuffer(""));
    
    public static final int DIALUP_GENERAL_ERROR = -1;
    public static final int PPP_OK = 0;

    //Return Code of PPP Errors
    public static final int PPPD_IMMEDIATE_FATAL = 1;
    public static final int PPPD_BAD_OPTIONS = 2;
    public static final int PPPD_NO_SETUID = 3;
    public static final int PPPD_KERNEL_SUPPORT = 4;
    public static final int PPPD_SIGNAL_RECVD = 5;
    public static final int PPPD_SERIAL_NO_LOCK = 6;
    public static final int PPPD_SERIAL_NO_OPEN = 7;
    public static final int PPPD_CONN_NONZERO = 8;
    public static final int PPPD_CMD_FAIL = 9;
    public static final int PPPD_NO_PROTOCOL = 10;
    public static final int PPPD_PEER_AUTH_FAIL = 11;
    public static final int PPPD_IDLE_TIMEOUT = 12;
    public static final int PPPD_CONN_TIMEOUT = 13;
    public static final int PPPD_CALL_WAIT = 14;
    public static final int PPPD_NO_ECHO = 15;
    public static final int PPPD_HANGUP = 16;
    public static final int PPPD_SERIAL_LOOPBACK = 17;
    public static final int PPPD_INIT_NONZERO = 18;
    public static final int PPPD_AUTH_FAIL = 19;


    //Input Argument Error 
    public static final int PPP_INPUT_ERROR = 100;

    public static final int DIALUP_CONN_FAILED_BAD_PWD = 101;
    public static final int DIALUP_CONN_FAILED_BAD_USR = 102;
    public static final int PPP_NO_LINK = 103;
    public static final int DIALUP_CONN_FAILED_OTP_USR = 104;
    public static final int DIALUP_CONN_FAILED_OTP_PWD = 105;
    public static final int DIALUP_CONN_NODIALTONE = 106;
    public static final int DIALUP_CONN_TERMINATED = 107;
    public static final int DIALUP_TERMINATED_BYADMIN = 108;

    public static final int PPP_NO_TTY = 110;
    public static final int PPP_DIAL_TIMEOUT = 111;
    public static final int PPP_MODEM_ERROR = 112;
    public static final int ISDN_DIAL_OUT_FAILED = 113;
    public static final int PPP_UPLOAD_IN_PROGRESS = 120;
    
    public static final int DIALBACK_IN_FAILED_BAD_PWD = 121;
    public static final int DIALBACK_IN_FAILED_BAD_USR = 122;
    public static final int DIALBACK_OUT_FAILED_BAD_PWD = 123;
    public static final int DIALBACK_OUT_FAILED_BAD_USR = 124;

    public static final int SERVER_SHUTDOWN = 125;
    
    public static final int MODEM_POOL_NO_LOCK = 126;
    public static final int MODEM_POOL_INVALID_TTY = 127;
    public static final int MODEM_POOL_NO_MODEM = 128;
    public static final int MODEM_POOL_TEMPLATEFILE_EXISTS = 129;
    public static final int MODEM_POOL_LOCKFILE_EXISTS = 130;
    
    public static final int DIALUP_NO_IP_ADDRESS_ASSIGNED = 131;
    
    //pool modem ip address setup errors
    public static final int INVALID_IP_ADDRRESS_RANGE = 132;
    public static final int INVALID_IP_ADDRESS_RANGE_FORMAT = 133;
    public static final int INVALID_STARTING_IP_ADDRESS_RANGE = 134;
	public static final int INVALID_ENDING_IP_ADDRESS_RANGE = 135;
	public static final int ENDING_IP_ADDRESS_LESSTHAN_STARTING_ERROR = 136; 
	public static final int INVALID_ENDING_IP_ADDRESS_HOST_SEGMENT = 137;    
	public static final int INVALID_STARTING_IP_ADDRESS_SEGMENT = 138;   
	public static final int INVALID_ENDING_IP_ADDRESS_SEGMENT = 139;
    
    //Notifications    
    public static final int DIALBACK_OUT_INITIATED           = 200;
    public static final int DIALBACK_IN_INITIATED            = 201;
    public static final int DIALUP_CONN_INITIATED            = 202;
    public static final int ISDN_DIAL_OUT_INITIATED          = 203;
    public static final int DIALUP_CONN_TERMINATED_OK        = 204;    
   

    //Error code returned by windows machine
    public static final int RAS_OPER_PEND = 600;
		public static final int RAS_PORT_HNDL_INVALID = 601; // port handle is invalid 
		public static final int RAS_PORT_OPEN = 602; // port is already open 
		public static final int RAS_BUFFER_TOO_SMALL = 603; // caller's buffer is too small 
		public static final int RAS_INVALID_INFO = 604; // wrong info specified 
		public static final int RAS_INVALID_PORT_SET = 605; // Wrong port is specified 
		public static final int RAS_PORT_NOT_CONN = 606; // port is not connected 
		public static final int RAS_EVENT_INVALID = 607; // event is invalid 
		public static final int RAS_DEVICE_NOT_EXIST = 608; // device does not exist 
		public static final int RAS_DEVICETYPE_NOT_EXIST = 609; // device type does not exist 		
		public static final int RAS_BUFFER_INVALID = 610; // buffer is invalid 
		public static final int RAS_ROUTE_NOT_AVAIL = 611; // route is not available 
		public static final int RAS_NOT_ALLOC = 612; // alloc fails 
		public static final int RAS_INVALID_COMP = 613; // invalid compressor 
		public static final int RAS_NO_BUFFERS = 614; // insufficient buffers 
		public static final int RAS_PORT_NOT_FOUND = 615; // port not found 
		public static final int RAS_ASY_REQUEST_PEND = 616; // asynchronous request pending 
		public static final int RAS_PORT_DEVICE_DISCON = 617; // port or device is disconned 
		public static final int RAS_PORT_NOT_OPEN = 618; // port is not open 
		public static final int RAS_PORT_DISCON = 619; // transport disconned error 
		public static final int RAS_NO_ENDPOINT = 620; // no endpoints 
		public static final int RAS_ERROR_OPEN_PBK = 621; // cannot open phonebook file 
		public static final int RAS_ERROR_LOAD_PBK = 622; // cannot load phonebook file 
		public static final int RAS_ERROR_FIND_ENTRY = 623; // cannot find phone book entry 
		public static final int RAS_ERROR_WRITE_PBK = 624; // cannot write phone book file 
		public static final int RAS_INVALID_INFO_PBK = 625; // invalid information found in the phone book 
		public static final int RAS_ERROR_LOAD_STR = 626; // cannot load a string 
		public static final int RAS_ERROR_FIND_KEY = 627; // cannot find key 
		public static final int RAS_PORT_IS_DISCON = 628; // port is disconned 		
		public static final int RAS_DISON_BY_REMOTE = 629; // The connection was closed by the remote computer. 
		public static final int RAS_HARDWARE_ERROR = 630; // The modem (or other connecting device) is related hardware error 
		public static final int RAS_DISCON_BY_USER = 631; // the user disconned the line 
		public static final int RAS_SIZE_INVALID = 632; // structure size is incorrect 
		public static final int RAS_IN_USE_NOT_CONFIG = 633; // the port is already in use or is not configured for device operation 
		public static final int RAS_CANNOT_REG = 634; // remote access service is not registered 
		public static final int RAS_UNKNOWN = 635; // unknow error 		
		public static final int RAS_INCORRECT_DEVICE = 636;// wrong device specified in entry 
		public static final int RAS_STR_CONVERT = 637; // cannot read and parse the given string 
		public static final int RAS_TIME_OUT = 638; // time out 
		public static final int RAS_ERROR_ASY_NET = 639; // error occured in asynchronous net 
		public static final int RAS_ERROR_NETBIOS = 640; // error invloved with netbios 
		public static final int RAS_ERROR_NETBIOS_RES = 641; // no available resource to enable netbios over RAS 
		public static final int RAS_INVALID_NETBIOS_NAME = 642; // invlid netbios name for a server 
		public static final int RAS_ERROR_SERVER_NETWORK_ADAPTER = 643; // server workstation not started correctly 
		public static final int RAS_NO_NETWORK_MESSAGES = 644; // no messaging nets are enable on the system 
		public static final int RAS_ERROR_INTERN_AUTH = 645; // the authentication server found an internal server error 
		public static final int RAS_INVALID_LOGIN_TIME = 646; // hours are restricted for the account 
		public static final int RAS_ACCOUNT_DISABLED = 647; // The account is disabled for security purposes.
		public static final int RAS_PASSWORD_EXP = 648; // the password has expired 
		public static final int RAS_INVALID_REMOTE_ACCESS_PERM = 649; // dialin permission is denied 
		public static final int RAS_REMOTE_SERVER_NOT_RESPONDING = 650; // remote computer is not responding 
		public static final int RAS_ERROR_MODEM = 651; // error occured in modem (may not be able to generate a tone) 
		public static final int RAS_UNKOWN_DEVICE_RESP = 652; // unknown responses received from the modem 		
		public static final int RAS_INVALID_MACRO_INF = 653; // macro expansion exceeds size 
		public static final int RAS_UNDEFINED_MACRO_INF = 654; // a $macro was found that is not defined 
		public static final int RAS_NOT_FOUND_MACRO_INF = 655; // required macro not found 
		public static final int RAS_UNDEFINED_DEFAULT_MACRO_INF = 656; // default infomation does not exist 
		public static final int RAS_ERROR_INF_FILE = 657; // default information exists but is corrupt		
		public static final int RAS_INVALID_NAME_INF = 658; // section name not found 
		public static final int RAS_UNKNOWN_NAME_INF = 659; // unknown port name 
		public static final int RAS_NO_RESP_COMMAND_INF = 660; // required response is not found 
		public static final int RAS_MISSING_COMMAND_INF = 661; // required command is not found 
		public static final int RAS_INVALID_COMMAND_INF = 662; // response was found in the wrong place section 
		public static final int RAS_UNKNOWN_DEVICE_INI = 663; // device does not appear in the device.ini file 
		public static final int RAS_ERROR_MEMORY = 664; // cannot allocate memory 
		public static final int RAS_PORT_NOT_CONFIGURED = 665; // port is not configured for RAS 
		public static final int RAS_DEVICE_NOT_FUNCTIONING = 666; // device is not functioning 
		public static final int RAS_ERROR_READ_INI = 667; // cannot read device.ini file 
		public static final int RAS_CONNECTION_DROPPED = 668; // The connection with remote computer is dropped 
		public static final int RAS_INVALID_USAGE_INI = 669; // invalid usage setting 
		public static final int RAS_ERROR_READ_NAME_INI = 670; // cannot read manufacture from the device.ini file 
		public static final int RAS_ERROR_READ_DEVICETYPE_INI = 671; // cannot read device type from the device.ini file 		
		public static final int RAS_ERROR_READ_DEVICENAME_INI = 672; // cannot read name from the device.ini file 
		public static final int RAS_ERROR_READ_USAGE_INI = 673; // cannot read usage from the device.ini file 		
		public static final int RAS_ERROR_READ_CONN_BPS_RATE = 674; // cannot read max connect bps from the device.ini file 
		public static final int RAS_ERROR_READ_CARRIER_BPS_RATE = 675; // cannot read max carrier bps from the device.ini file 		
		public static final int RAS_LINE_BUSY = 676; // line is busy 
		public static final int RAS_INVALID_ANSWER = 677; // wrong answer detected 
		public static final int RAS_NO_ANSWER = 678; // no answer received from the remote computer 
		public static final int RAS_UNKOWN_CARRIER = 679; // there is no carrier signal detected 
		public static final int RAS_NO_DIAL_TONE = 680; // there is no dial tone detected 
		public static final int RAS_ERROR_DEVICE = 681;	// general device error has occured
		public static final int RAS_ERROR_WRITE_SECTIONNAME	= 682; // cannot write section name		
		public static final int RAS_ERROR_WRITE_DEVICETYPE = 683; // cannot write device type
		public static final int RAS_ERROR_WRITE_DEVICENAME = 684; // cannot write device name
		public static final int RAS_ERROR_WRITE_MAXCONNECTBPS = 685; // cannot write max connect bps
		public static final int RAS_ERROR_WRITE_MAXCARRIERBPS = 686; // cannot write max carrier bps
		public static final int RAS_ERROR_WRITE_USAGE = 687; // cannot write usage
		public static final int RAS_ERROR_WRITE_DEFAULTOFFE = 688; // cannot write default off
		public static final int RAS_ERROR_READ_DEFAULTOFF = 689; // cannot read default		
		public static final int RAS_EMPTY_INI = 690; // the stream is empty
		public static final int RAS_INVALID_CREDIT_DOMAIN = 691; // the account does not have permission to log on to this domain		
		public static final int RAS_ERROR_HARDWARE = 692; // Windows NT cannot access the modem or other networking hardware
		public static final int RAS_INVALID_BINARY_MACRO = 693; // data in binary macro is invalid
		public static final int RAS_DCB_NOT_FOUND = 694; // the dcb is not found		
		public static final int RAS_STATE_MACHINE_NOT_STARTED = 695; // the state machine is not started
		public static final int RAS_STATE_MACHINE_IS_STARTED = 696; // the state machine already started
		public static final int RAS_PARTIAL_RESP = 697; // response is partially received and then command is timeout
		public static final int RAS_KEYNAME_INVALID_INF = 698; // key name is not found
		public static final int RAS_BUFFER_OVERFLOW = 699; // received data overflows buffer
		public static final int RAS_COMMAND_LONG_INF = 700; // command in the device.*.inf is too long
		public static final int RAS_BPS_RATE_NOT_SUPPORT_COM = 701; // bps rate is not supported by COM driver
		public static final int RAS_INVALID_RESPONSE = 702; // invalid response found in device .inf
		public static final int RAS_ERROR_MODE = 703; // device response unrecognized
		public static final int RAS_ERROR_CB_NUMBER = 704; // information contained in cb number is invalid
		public static final int RAS_INVALID_AUTH = 705; // invalid authentication found in phone book
		public static final int RAS_ERROR_WRITE_INITBPS = 706; // cannot write init bps into phone book
		public static final int RAS_X25_DIAG = 707; // x25 diagnostic found
		public static final int RAS_ACCOUNT_EXPIRE = 708; // the account has expired
		public static final int RAS_DOMAIN_PASSWORD_CHANGE = 709; // the password has expired for this domain
		public static final int RAS_SERIAL_OVERRUN_ERRORS = 710; // serial over run errors detected on server
		public static final int RAS_ERROR_RASMAN = 711; // RAS cannot accept any more connections
		public static final int RAS_ERROR_BIPLEX = 712; // There are channels in multilink
		public static final int RAS_NO_ACTIVE_ISDN = 713; // There is no active ISDN
		public static final int RAS_NOT_ENOUGH_ISDN = 714; // Not enough ISDN channels available
		public static final int RAS_POOR_PHONE_LINE = 715; // Poor phone line is too noisy
		
		public static final int RAS_ERROR_REMOTE_ACCESS_IP = 716; // There is a problem with IP address for computer and remote server's IP address
		public static final int RAS_NO_IP_AVAILABLE = 717; //  Unable to detect IP address or no IP address available for remote server	
		public static final int RAS_PPP_TIMEOUT = 718; //  Remote access PPP negotiation failed due to a time out
		public static final int RAS_PPP_TERM_BY_REMOTE = 719; //  The PPP link control protocol was terminated by the remote computer 
		public static final int RAS_NO_PPP_CON_PROT = 720; //  No PPP control protocol available
		public static final int RAS_REMOTE_PPP_NOT_RESPOND = 721; //  The remote server is not responding in a PPP server negotiation (not using PPP?)
		public static final int RAS_PPP_PACKET_INVALID = 722; //  Invalid PPP packet was received from remote server
		public static final int RAS_PHONE_NUMBER_TOO_LONG = 723; //  The phone number including prefix and suffix is too long
		public static final int RAS_ERROR_IPX_ROUTER = 724; //  Cannot be dial out because IPX router is not installed on this computer
		public static final int RAS_ERROR_IPX_NOT_INSTALLED = 725; //  No IPX is installed for dialing out. Install IPX using network setting
		public static final int RAS_ERROR_IPX_ONE_PORT = 726; //  Dialing out using IPX requires one port
		public static final int RAS_INVALID_TCPCFG = 727; //  Invalid due to no TCP/IP default gateway
		public static final int RAS_NO_IP_ADAPTER = 728; // The connection failed because there is no valid IP address for your adapter
		public static final int RAS_ERROR_SLIP = 729; //  SLIP is physically not availalbe for this connection
		public static final int RAS_ERROR_COMPUTER_REGIST = 730; //  Computer registration failed
		public static final int RAS_CONFIG_PROTOCOL = 731; // The modem (or the other connecting device) has reported an error while trying to configure the protocol
		public static final int RAS_ERROR_PPP_NEGOTIATION = 732; // The PPP link control protocol terminated
		public static final int RAS_PPP_PROTOCOL_NOT_AVAILABLE = 733; // Requested PPP protocol not available on the remote system.
		public static final int RAS_PPP_PROTOCOL_TERM = 734; // Remote PPP is terminating the connection.
		public static final int RAS_REQUEST_ADDRESS_REJECTED = 735; // The remote computer is requesting new IP address configuration or rejected local configuration.
		public static final int RAS_REMOTE_TERM_CONTROL_PROTOCOL = 736; // The remote system terminated the control protocol.
		public static final int RAS_LOOPBACK_DETECTED = 737; // Loopback at remote system detected. Check with your ISP or administrator.
		public static final int RAS_SERVER_NOT_ASSIGN_IP = 738; // The remote server did not assign an IP address for the connection.
		public static final int RAS_REMOTE_CANNOT_USE_NT_ENCRYP = 739; // The remote server cannot use NT encryption for authentication.
		public static final int RAS_ERROR_TAPI_INITIALIZE = 740; // Error in TAPI,  incompatible TAPI devices, or TAPI not installed
		public static final int RAS_LOCAL_NOT_SUPPORT_ENCRYP = 741; // This computer cannot support required encryption for the connection
		public static final int RAS_REMOTE_NOT_SUPPORT_ENCRYP = 742; // The remote computer cannot support required encryption.
		public static final int RAS_REMOTE_REQUIRES_ENCRYP = 743; // The computer requires NT encryption authentication.
		public static final int RAS_UNABLE_USE_IPX_FROM_REMOTE = 744; // The remote system requires more information to support IPX for auto-dialing. Use dialer.		
		public static final int RAS_ERROR_PROCESSING_SCRIPT	= 752;

	public static final String[] ADD_OS_USER = {
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer(""))
	};

	public static final String[] ADD_ADMIN_USER = {
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),		
	    decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer(""))
	};

	public static final String[] ADD_TO_APMUSER_GROUP = { 
	    decodeString(toCharBuffer(""))
	};
	
    public static final String[] REMOVE_FROM_APMUSER_GROUP = { 
	    decodeString(toCharBuffer(""))
	};
    
	public static final String DEL_OS_USER = decodeString(toCharBuffer(""));
	
	public static final String GET_ITF = decodeString(toCharBuffer(""));
	public static final String GET_DEFAULT_GW_ITF = decodeString(toCharBuffer(""));

	
	public static String PROPERTIES_FILE = decodeString(toCharBuffer(""));
	public static final String APM_CF_DIR = decodeString(toCharBuffer(""));

	private DialupConstants() {}

}
