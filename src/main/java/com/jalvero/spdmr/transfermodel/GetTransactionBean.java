/*
 * Holds one transfer row: its ids, time, amount, status, a reinitiate flag, beneficiary account,
 * original id and remark. All are strings with plain getters and setters and no parsing.
 */
package com.jalvero.spdmr.transfermodel;

/**
 * A transfer of the SP customer (Constant.TRANSACTION), from getTransactionHistory.
 */
public class GetTransactionBean {
    /**
     * Amount and TransDateTime are stored as text with no parsing, so any format or sum work is
     * left to the code that reads them. Every field starts as null.
     */
    public String AgentTransId, MrTransId, TopupTransId, TransDateTime, Amount, Status, Reinitiate, BenefAccNo, OriginalTransId, Remark;

    public String getAgentTransId() { return AgentTransId; }
    public void setAgentTransId(String agentTransId) { AgentTransId = agentTransId; }
    public String getMrTransId() { return MrTransId; }
    public void setMrTransId(String mrTransId) { MrTransId = mrTransId; }
    public String getTopupTransId() { return TopupTransId; }
    public void setTopupTransId(String topupTransId) { TopupTransId = topupTransId; }
    public String getTransDateTime() { return TransDateTime; }
    public void setTransDateTime(String transDateTime) { TransDateTime = transDateTime; }
    public String getAmount() { return Amount; }
    public void setAmount(String amount) { Amount = amount; }
    public String getStatus() { return Status; }
    public void setStatus(String status) { Status = status; }
    public String getReinitiate() { return Reinitiate; }
    public void setReinitiate(String reinitiate) { Reinitiate = reinitiate; }
    public String getBenefAccNo() { return BenefAccNo; }
    public void setBenefAccNo(String benefAccNo) { BenefAccNo = benefAccNo; }
    public String getOriginalTransId() { return OriginalTransId; }
    public void setOriginalTransId(String originalTransId) { OriginalTransId = originalTransId; }
    public String getRemark() { return Remark; }
    public void setRemark(String remark) { Remark = remark; }
}
