package com.valtarex.dsview.server.linchpin.util;

import org.springframework.beans.BeanUtils;

public class BeanUtil extends BeanUtils {

}
