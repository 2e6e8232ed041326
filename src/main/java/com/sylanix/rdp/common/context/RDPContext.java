package com.sylanix.rdp.common.context;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;

/**
 * The platform's root Spring context. The web app's context sets it; outside the web app (the
 * report engine, the designer) the first call starts that same context from applicationContext.xml.
 */
@Component
public class RDPContext implements ApplicationContextAware {
    private static ApplicationContext context;

    public static synchronized ApplicationContext getContext() {
        if (context == null) {
            // The new context is not kept here. context is set only because refreshing it calls
            // setApplicationContext on this bean. If that never happens, this returns null.
            new ClassPathXmlApplicationContext("applicationContext.xml");
        }
        return context;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Every context holding this bean overwrites the shared field, so the last one set wins.
        context = applicationContext;
    }
}
