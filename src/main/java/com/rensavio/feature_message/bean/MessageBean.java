package com.rensavio.feature_message.bean;

import java.util.List;

/**
 * Answer of GET_ALL_MESSAGE: one page of the user's messages. It is read both by Gson (HttpHelper)
 * and by fastjson from the raw "data" string (MessageRepository), so the fields have setters.
 */
public class MessageBean {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * One message. isReturn 1 means it waits for an answer (accept/refuse); mesStatus is UNREAD,
     * READ, AGREE or REFUSE; ctime is "yyyy-MM-dd HH:mm:ss".
     */
    public static class ListDTO {
        private int id;
        private String title;
        private String alertMes;
        private int isReturn;
        private String mesStatus;
        private String alertType;
        private String ctime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAlertMes() {
            return alertMes;
        }

        public void setAlertMes(String alertMes) {
            this.alertMes = alertMes;
        }

        public int getIsReturn() {
            return isReturn;
        }

        public void setIsReturn(int isReturn) {
            this.isReturn = isReturn;
        }

        public String getMesStatus() {
            return mesStatus;
        }

        public void setMesStatus(String mesStatus) {
            this.mesStatus = mesStatus;
        }

        public String getAlertType() {
            return alertType;
        }

        public void setAlertType(String alertType) {
            this.alertType = alertType;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }
}
