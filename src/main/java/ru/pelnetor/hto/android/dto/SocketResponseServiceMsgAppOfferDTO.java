/*
 * Service message whose Content carries text and reward strings, url, download_url and
 * request_url, and a shareme flag.
 */
package ru.pelnetor.hto.android.dto;

public class SocketResponseServiceMsgAppOfferDTO extends SocketResponseBaseDTO
{
    public Data data;
    
    public static class Data
    {
        public String tpl;
        public Content content;
    }
    
    public static class Content
    {
        public String text;
        public String reward;
        public String url;
        public String download_url;
        public String request_url;
        public boolean shareme;
    }
}
