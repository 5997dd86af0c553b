package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.Ticket;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * One page of tickets; the count of all tickets of the filter only where it was asked for.
 */
@Getter
@AllArgsConstructor
@ToString
public class GetTicketsByFilterResponse {

    private final Integer countOfTicketsByFilter;
    private final List<Ticket> tickets;
}
