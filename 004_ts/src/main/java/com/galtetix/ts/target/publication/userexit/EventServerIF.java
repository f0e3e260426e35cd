package com.galtetix.ts.target.publication.userexit;

import java.io.Serializable;

/**
 * This interface defines the operations a user exit can use to configure
 * the replication event server.
 */
public interface EventServerIF extends UserExitIF {

    /**
     * This field is used to indicate apply to table operation of the event
     * server.
     */
    int APPLY_TO_TABLE = 1;

    /**
     * This field is used to indicate the send to queue operation of the event
     * server.
     */
    int SEND_TO_QUEUE = 2;

    /**
     * Output message type field. This value is used for outputting a queue
     * message which has byte array type message body.
     */
    int MSG_TYPE_BYTES = 1;

    /**
     * Output message type field. This value is used for outputting a queue
     * message which has jms map message body.
     */
    int MSG_TYPE_MAP = 2;

    /**
     * Output message type field. This value is used for outputting a queue
     * JMS object message which has Serializable object as its body.
     */
    int MSG_TYPE_OBJECT = 3;

    /**
     * Output message type field. This value is used for outputting a queue
     * message which has a Stream type message body.
     */
    int MSG_TYPE_STREAM = 4;

    /**
     * Output message type field. This value is used for outputting a queue
     * message which has a Text type message body.
     */
    int MSG_TYPE_TEXT = 5;

    /**
     * Output message type field. This value is used for outputting a queue
     * message which has only a header.
     */
    int MSG_TYPE_HEADER_ONLY = 6;

    /**
     * This method sets the custom message depending on the type of message
     * that should be outputted from send to queue operation.
     *
     *
     * @param msgType        The type of message that should be outputted to
     *                       queue.
     * @param msgPropertyKey message property key value
     *
     * @param value          message property value
     *
     * @throws UserExitException this exception is thrown when there is a
     *                           problem setting the custom message
     */
    void setCustomMessage(int msgType, Object msgPropertyKey, Serializable value)
            throws UserExitException;

    /**
     * This method will return the text required to create a XML.
     *
     * @param replicationEvent The replication event object
     *
     * @return Returns the text required to create a xml of the table data.
     *
     * @throws UserExitException this exception is thrown when there is a
     *                           problem setting the data
     */
    String createXmlOutput(ReplicationEventIF replicationEvent)
            throws UserExitException;

    /**
     * This method will set the text message for output.
     *
     * @param textMessage the text to be output to the queue
     */
    void setOutputTextMessage(String textMessage);

    /**
     * This method sets the JMS Priority for this queue message.
     *
     * @param jmsPriority the JMS priority value as an int.
     *
     * @throws UserExitException this exception is thrown when there is a
     *                           problem setting the jms priority for this queue message.
     */
    void setJmsPriority(int jmsPriority) throws UserExitException;

    /**
     * This method sets the JMS Type for this queue message.
     *
     * @param jmsType the JMS Type
     *
     * @throws UserExitException this exception is thrown when there is a problem setting the jms type for this queue
     *                           message.
     */
    void setJmsType(String jmsType) throws UserExitException;

    /**
     * This method sets the JMS Correlation Id for this queue message.
     *
     *
     * @param jmsCorrelationId the JMS correlation id.
     *
     * @throws UserExitException this exception is thrown when there is a problem setting the jms correlation id for
     *                           this queue message.
     */
    void setJmsCorrelationId(String jmsCorrelationId) throws UserExitException;

    /**
     * This method sets the JMS TimeToLive value for this queue message.
     *
     *
     * @param jmsTimeToLive the JMS time to live
     *
     * @throws UserExitException this exception is thrown when there is a problem setting the jms time to live for this
     *                           queue message.
     */
    void setJmsTimeToLive(int jmsTimeToLive) throws UserExitException;

    /**
     * This method sets the JMS Reply To for this queue message.
     *
     *
     * @param jmsReplyTo the JMS reply to destination for this queue message.
     *
     * @throws UserExitException this exception is thrown when there is a problem setting the jms reply to for this
     *                           queue message.
     */
    void setJmsReplyTo(String jmsReplyTo) throws UserExitException;

    /**
     * This method sets the JMS Delivery Mode for this queue message.
     *
     *
     * @param jmsDeliveryMode the delivery mode for this message. Valid values are:
     *                        <ul>
     *                        <li>DeliveryMode.PERSISTENT
     *                        <li>DeliveryMode.NON_PERSISTENT
     *                        </ul>
     *
     * @throws UserExitException this exception is thrown when there is a problem setting the
     *                           jms delivery mode for this queue message.
     */
    void setJmsDeliveryMode(int jmsDeliveryMode) throws UserExitException;

    /**
     * This method sets the property field for JMS message.
     *
     *
     * @param name the property name
     *
     * @param value the property value
     *
     * @throws UserExitException this exception is thrown when there is a
     *                           problem setting the jmsCustomProperty.
     */
    void setJmsCustomProperty(String name, String value)
            throws UserExitException;

    /**
     * This method will take the outputData String and the xsltData and create the resulting XML
     * for the table and row data passed to this UserExit.
     *
     *
     * @param outputData data to be transformed using xslt style sheet passed
     * @param xsltData   xslt style content in string format
     *
     * @return a String represent the transformation result
     *
     * @throws UserExitException this exception is thrown when there is a problem setting the xml document
     */
    String applyXslt(String outputData, String xsltData)
            throws UserExitException;

    /**
     * This method sets the operation supported by the event server.
     *
     *
     * @param operation Valid values are:
     *                  <ul>
     *                  <li>EventServerIF.APPLY_TO_TABLE - This operation
     *                  applies the replication event to the target table.
     *                  <li>EventServerIF.SEND_TO_QUEUE - This operation
     *                  applies the replication event to the target message
     *                  queue.
     *                  </ul>
     *
     * @throws UserExitException this exception is thrown when there is a
     *                          problem setting the event server operation on the replication event.
     */
    void setOperation(int operation) throws UserExitException;

    /**
     * This method sets the target destination for the message.
     *
     * @param queueName    the name of the queue
     * @param queueOptions the queue options
     */
    void setDestination(String queueName, String queueOptions);
}
