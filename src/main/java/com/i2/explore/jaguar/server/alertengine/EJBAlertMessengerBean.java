/*
 * Session bean that puts XML alert text on a JMS queue. ejbCreate looks up a connection factory
 * and a queue through JNDI and keeps one session and one sender for the bean's lifetime.
 * sendXMLAlert wraps each string in a TextMessage and sends it with that sender. ejbRemove closes
 * the session, then the connection. If setup fails, the error is only logged, and every later send
 * fails with an AXException instead.
 */
package com.i2.explore.jaguar.server.alertengine;

import com.i2.explore.axapi.AXException;
import com.i2.explore.jaguar.common.alertejbintf.EJBAlertMessengerBusiness;
import com.i2.explore.jaguar.server.alertengine.utils.AlertEngineLog;

import javax.ejb.MessageDrivenContext;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class EJBAlertMessengerBean implements SessionBean, EJBAlertMessengerBusiness {

    public EJBAlertMessengerBean(){}
    private MessageDrivenContext _msgDrivenContext;
    /**
     * Set only by initializeMessageSender; they stay null if that step failed partway.
     */
    QueueSession _session;
    QueueSender _sender;
    SessionContext _context;
    QueueConnection _con;

    /**
     * sends an alert message to the alert queue
     */
    public void sendXMLAlert(String xml) throws AXException{
        AlertEngineLog.log("EJBAlertMessengerBean.sendXMLAlert(String xml) method invoked");
        try{
            // A failed setup surfaces here as an AXException, not as a NullPointerException. If
            // the connection opened but the queue lookup failed, _session is set while _sender is
            // null, and that case is caught too.
            if(_session==null || _sender==null){
                throw new AXException("The Alert Queue was not initialized properly. Please check the log files");
            }
            TextMessage msg = _session.createTextMessage(xml);
            _sender.send(msg);
            AlertEngineLog.log("EJBAlertMessengerBean Message: '" + msg.getText() + "' sent successfully");

        }
        catch(JMSException e){
            AlertEngineLog.log("Error:" + e.toString());
            e.printStackTrace();
            // The caller gets only the JMS exception's text; the stack trace goes to standard
            // error.
            throw new AXException(e.toString());
        }
    }

    /**
     * The message sender is built once at creation and reused by every sendXMLAlert call.
     */
    public void ejbCreate(){
        readConfigInformation();
        initializeMessageSender();
    }

    public void ejbRemove(){
        try{
            // The session is closed before the connection that created it; each close runs only if
            // that object was created.
            if(_session!=null){
                _session.close();
            }

            if(_con!=null){
                _con.close();
            }
        }
        catch(JMSException e){
            AlertEngineLog.log("Error:" + e.toString());
            e.printStackTrace();
        }
    }

    public void setSessionContext(SessionContext context){
        _context=context;
    }

    public void ejbActivate(){
    }

    public void ejbPassivate(){
    }

    private void readConfigInformation(){

    }

    private void initializeMessageSender(){
        try{
            Context context =new InitialContext();
            // Both JNDI names are fixed, so the server must bind resources under exactly these
            // names.
            QueueConnectionFactory conFactory =(QueueConnectionFactory)context.lookup("xjsQconnectionfactory");
            _con = conFactory.createQueueConnection();
            // false makes the session non-transacted, so each send takes effect at once, with no
            // commit.
            _session =_con.createQueueSession(false,QueueSession.AUTO_ACKNOWLEDGE);
            Queue queue = (Queue) context.lookup("xjsalertqueue");
            _sender=_session.createSender(queue);
        }
        catch(JMSException e){
            // Setup errors are logged and swallowed, so ejbCreate still returns normally.
            AlertEngineLog.log("Error:" + e.toString());
            e.printStackTrace();
        }
        catch(NamingException e){
            AlertEngineLog.log("Error:" + e.toString());
            e.printStackTrace();
        }
    }

}
